/*
 * Wraps a list of MobileKeysDisplayDto values in one data object.
 */
package com.calvarix.dflowslopeapi.dto.mobile.user

data class MobileKeysListResponseDto(
    val keys: List<MobileKeysDisplayDto>
)
