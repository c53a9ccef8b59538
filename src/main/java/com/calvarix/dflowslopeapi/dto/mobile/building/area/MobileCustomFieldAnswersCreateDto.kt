/*
 * Groups the answers given for a single custom field, which customFieldId identifies.
 */
package com.calvarix.dflowslopeapi.dto.mobile.building.area

data class MobileCustomFieldAnswersCreateDto(
    val customFieldId: Int,
    val answers: List<MobileCustomFieldAnswerCreateDto>
)
