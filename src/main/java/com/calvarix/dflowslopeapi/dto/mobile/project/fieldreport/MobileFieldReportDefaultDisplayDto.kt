package com.calvarix.dflowslopeapi.dto.mobile.project.fieldreport

/**
 * One field report default (a template a new report can start from): its id and name.
 */
data class MobileFieldReportDefaultDisplayDto(
    val id: Int,
    val name: String
)
