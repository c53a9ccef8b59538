/*
 * Retrofit interface for field reports and their relationships. Reports are created with POST and
 * replaced by id with PUT, and default values come from a GET that takes no arguments. Lists are
 * fetched by a root segment plus an id. Relationship types are searched with a posted form, and
 * relationships are created from their own DTO.
 */
package com.calvarix.dflowslope.android.networking.endpoints

import com.calvarix.dflowslope.android.networking.DfCallHandler
import com.calvarix.dflowslopeapi.dto.mobile.project.fieldreport.MobileFieldReportCreateDto
import com.calvarix.dflowslopeapi.dto.mobile.project.fieldreport.MobileFieldReportCreateResponseDto
import com.calvarix.dflowslopeapi.dto.mobile.project.fieldreport.MobileFieldReportDefaultSearchResponseDto
import com.calvarix.dflowslopeapi.dto.mobile.project.fieldreport.MobileFieldReportEditDto
import com.calvarix.dflowslopeapi.dto.mobile.project.fieldreport.MobileFieldReportEditResponseDto
import com.calvarix.dflowslopeapi.dto.mobile.project.fieldreport.MobileFieldReportListResponseDto
import com.calvarix.dflowslopeapi.dto.mobile.project.fieldreport.MobileFieldReportRelationshipCreateDto
import com.calvarix.dflowslopeapi.dto.mobile.project.fieldreport.MobileFieldReportRelationshipCreateResponseDto
import com.calvarix.dflowslopeapi.dto.mobile.project.fieldreport.MobileFieldReportRelationshipTypeListDto
import com.calvarix.dflowslopeapi.dto.mobile.project.fieldreport.MobileFieldReportRelationshipTypeSearchDto

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface FieldReportEndpoints {

    @POST("private/mobile/field-reports")
    fun createFieldReport(@Body form: MobileFieldReportCreateDto): DfCallHandler<MobileFieldReportCreateResponseDto>

    @GET("private/mobile/field-reports/defaults")
    fun searchFieldReportDefaults(): DfCallHandler<MobileFieldReportDefaultSearchResponseDto>

    /**
     * Both root and id are path segments; root is declared nullable, but Retrofit throws when a
     * path value is null, so a non-null root has to be passed.
     */
    @GET("private/mobile/field-reports/{root}/{id}")
    fun searchFieldReports(@Path("root") root: String?, @Path("id") id: Int): DfCallHandler<MobileFieldReportListResponseDto>

    @PUT("private/mobile/field-reports/{frId}")
    fun editFieldReport(@Path("frId") frId: Int, @Body form: MobileFieldReportEditDto): DfCallHandler<MobileFieldReportEditResponseDto>

    /**
     * The relationship type search sends a POST with a body rather than GET query parameters.
     */
    @POST("private/mobile/field-reports/relationships/types/search")
    fun searchFieldReportRelationshipTypes(@Body form: MobileFieldReportRelationshipTypeSearchDto): DfCallHandler<MobileFieldReportRelationshipTypeListDto>

    @POST("private/mobile/field-reports/relationships")
    fun createFieldReportRelationship(@Body form: MobileFieldReportRelationshipCreateDto): DfCallHandler<MobileFieldReportRelationshipCreateResponseDto>

}
