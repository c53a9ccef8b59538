/*
 * One answer to a custom field; every property may be null.
 */
package com.calvarix.dflowslopeapi.dto.mobile.building.area

data class MobileCustomFieldAnswerCreateDto(
    val id: Int?,
    val answer: String?,
    val selectedOptionId: Int?,
    val comments: String?
)
