/*
 * Retrofit interface with one call that creates a work order from a posted
 * MobileWorkOrderCreateDto; the path segment is the singular workorder.
 */
package com.calvarix.dflowslope.android.networking.endpoints

import com.calvarix.dflowslope.android.networking.DfCallHandler
import com.calvarix.dflowslopeapi.dto.mobile.CreateResponseDto
import com.calvarix.dflowslopeapi.dto.mobile.workorder.MobileWorkOrderCreateDto

import retrofit2.http.Body
import retrofit2.http.POST

interface WorkOrderEndpoints {

    @POST("private/mobile/workorder")
    fun createWorkorder(@Body form: MobileWorkOrderCreateDto): DfCallHandler<CreateResponseDto>

}
