/*
 * Holds the values needed to create a work order in one data class with read-only properties;
 * non-nullable properties cannot be null, while nullable ones, such as subtype, invoice target and
 * lock key ids, may be left null.
 */
package com.calvarix.dflowslopeapi.dto.mobile.workorder

import com.calvarix.dflowslope.android.util.DfEnums
import com.calvarix.dflowslopeapi.dto.ApiDfRootObject

/**
 * Both dates are plain strings, so nothing here checks their format; status can only be a
 * DfEnums.WorkOrderStatus value.
 */
data class MobileWorkOrderCreateDto(
    val divisionId: Int,
    val typeListId: Int,
    val subtypeListId: Int?,
    val status: DfEnums.WorkOrderStatus,
    val statusDate: String,
    val buildingId: Int,
    val areaIds: List<Int>,
    val reportedById: Int,
    val workDescription: String,
    val invoiceType: String,
    val invoiceTo: ApiDfRootObject?,
    val departmentId: Int?,
    val locationId: Int?,
    val customId: Int?,
    val sourceListId: Int?,
    val subsourceListId: Int?,
    val salesPersonId: Int?,
    val directQuestionsToId: Int?, //employee id
    val reportTo: Int?, //employee id
    val altReportTo: Int?, //employee id
    val numberAlt: String?,
    val customerPoId: Int?,
    val numberClient: String?,
    val notes: String?,
    val lockKeyIds: List<Int>?,
    val currentDate: String
)
