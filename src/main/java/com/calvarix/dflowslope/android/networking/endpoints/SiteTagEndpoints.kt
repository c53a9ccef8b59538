/*
 * Retrofit interface for site tags: create, edit, relocate and delete. Edit, relocate and delete
 * each take the tag id as a path segment and return a nullable EditResponseDto, so an empty reply
 * body is accepted.
 */
package com.calvarix.dflowslope.android.networking.endpoints

import com.calvarix.dflowslope.android.networking.DfCallHandler
import com.calvarix.dflowslopeapi.dto.aggregation.mobile.sitetags.MobileSiteTagCreateDto
import com.calvarix.dflowslopeapi.dto.aggregation.mobile.sitetags.MobileSiteTagEditDto
import com.calvarix.dflowslopeapi.dto.aggregation.mobile.sitetags.MobileSiteTagRelocateDto
import com.calvarix.dflowslopeapi.dto.mobile.CreateResponseDto
import com.calvarix.dflowslopeapi.dto.mobile.EditResponseDto

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface SiteTagEndpoints {
    @POST("private/mobile/siteTags")
    fun createSiteTag(
            @Body form: MobileSiteTagCreateDto
    ): DfCallHandler<CreateResponseDto>

    @PUT("private/mobile/siteTags/{id}")
    fun editSiteTag(
            @Path("id") id: Int,
            @Body form: MobileSiteTagEditDto
    ): DfCallHandler<EditResponseDto?>

    /**
     * Relocation has its own route, with relocate placed before the id, so it stays distinct from
     * the plain edit route.
     */
    @PUT("private/mobile/siteTags/relocate/{id}")
    fun relocateSiteTag(
            @Path("id") id: Int,
            @Body form: MobileSiteTagRelocateDto
    ): DfCallHandler<EditResponseDto?>

    /**
     * Delete sends no body and reuses the edit reply type rather than the DeleteResponseDto used
     * by locks.
     */
    @DELETE("private/mobile/siteTags/{id}")
    fun deleteSiteTag(
            @Path("id") id: Int,
    ): DfCallHandler<EditResponseDto?>


}
