/*
 * Holds one building's details as an immutable value. Every field has a default, so callers can
 * name only the fields they have, and the data class compares instances by all fields.
 */
package com.calvarix.dflowslope.mobile2.module.building.view.adapter

import com.calvarix.dflowslope.mobile2.Utility
import java.math.BigDecimal

/**
 * Both permission fields start at Utility.ALLOW.NONE's bit value narrowed by toInt(). The
 * coordinates start at BigDecimal.ZERO, so an unset position reads as latitude 0, longitude 0.
 */
data class MbBuildingInfo(
    val id: Int = 0,
    val bitPermissions: Int = Utility.ALLOW.NONE.bitValue.toInt(),
    val bitAreaPermissions: Int = Utility.ALLOW.NONE.bitValue.toInt(),
    val frontOfBuildingId: Int = 0,
    val roofPlanId: Int = 0,
    val aerialViewId: Int = 0,
    val name: String = "",
    val type: String = "",
    val nickName: String = "",
    val address: String = "",
    val description: String = "",
    val notes: String = "",
    val complexNotes: String = "",
    val workOrders: Int = 0,
    val projects: Int = 0,
    val events: Int = 0,
    val correspondences: Int = 0,
    val latitude: BigDecimal = BigDecimal.ZERO,
    val longitude: BigDecimal = BigDecimal.ZERO,
    val autoGeocoded: Boolean = false,
    val siteTagCount: Int = 0
)
