/*
 * Carries a latitude and longitude pair as private doubles, so Kotlin generates no public getters.
 */
package com.calvarix.dflowslopeapi.dto.aggregation.mobile.sitetags

data class MobileSiteTagRelocateDto(
    private val lat:Double,
    private val lng:Double
)
