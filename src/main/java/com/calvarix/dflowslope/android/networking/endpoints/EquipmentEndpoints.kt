/*
 * Retrofit interface with one equipment search call: the quick-find form is posted as the body,
 * and the reply is a paged list of EquipmentDisplayDto wrapped in a DfCallHandler.
 */
package com.calvarix.dflowslope.android.networking.endpoints

import com.calvarix.dflowslope.android.networking.DfCallHandler
import com.calvarix.dflowslopeapi.dto.equipment.EquipmentDisplayDto
import com.calvarix.dflowslopeapi.dto.equipment.EquipmentQuickFindDto
import com.calvarix.dflowslopeapi.dto.mobile.MobilePagedDto

import retrofit2.http.Body
import retrofit2.http.POST

interface EquipmentEndpoints {

    @POST("private/mobile/equipments/quickfind")
    fun quickfind(
            @Body form: EquipmentQuickFindDto
    ): DfCallHandler<MobilePagedDto<EquipmentDisplayDto>>

}
