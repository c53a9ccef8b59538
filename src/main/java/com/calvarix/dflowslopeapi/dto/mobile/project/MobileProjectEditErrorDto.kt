/*
 * Groups message lists by field, each defaulting to empty so only failing fields need setting.
 */
package com.calvarix.dflowslopeapi.dto.mobile.project

data class MobileProjectEditErrorDto(
    val salesStatus: List<String> = emptyList(),
    val productionStatus: List<String> = emptyList(),
    val notes: List<String> = emptyList(),
    val runningNotes: List<String> = emptyList(),
    val general: List<String> = emptyList()
)
