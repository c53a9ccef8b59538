/*
 * Retrofit interface for creating and editing areas: the form DTO is serialized as the request
 * body and the reply arrives wrapped in a DfCallHandler.
 */
package com.calvarix.dflowslope.android.networking.endpoints

import com.calvarix.dflowslope.android.networking.DfCallHandler
import com.calvarix.dflowslopeapi.dto.mobile.CreateResponseDto
import com.calvarix.dflowslopeapi.dto.mobile.EditResponseDto
import com.calvarix.dflowslopeapi.dto.mobile.building.area.MobileAreaCreateDto
import com.calvarix.dflowslopeapi.dto.mobile.building.area.MobileAreaEditDto

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface AreaEndpoints {

    @POST("private/mobile/areas")
    fun createArea(
            @Body form: MobileAreaCreateDto
    ): DfCallHandler<CreateResponseDto>

    /**
     * The id fills the {id} path segment, and the edit reply type is nullable, so callers have to
     * handle an absent body.
     */
    @PUT("private/mobile/areas/{id}")
    fun editArea(
            @Path("id") id: Int,
            @Body form: MobileAreaEditDto
    ): DfCallHandler<EditResponseDto?>
}
