package com.calvarix.dflowslopeapi.dto.mobile.project.fieldreport

/**
 * The relationship types found for one list, in the server's order.
 */
data class MobileFieldReportRelationshipTypeListDto(
    val types: List<MobileFieldReportRelationshipTypeDisplayDto>
)
