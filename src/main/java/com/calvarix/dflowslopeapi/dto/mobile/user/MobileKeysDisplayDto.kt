package com.calvarix.dflowslopeapi.dto.mobile.user

/**
 * One key the user may use: its id and name.
 */
data class MobileKeysDisplayDto(
    val id: Int,
    val name: String
)
