/*
 * Runs the equipment quick find through the Retrofit client. The three inputs travel together as
 * one EquipmentQuickFindDto, and the callback either routes a non-null result to the delegate or
 * hands the error to handleRetrofitError.
 */
package com.calvarix.dflowslope.android.repository

import android.content.Context
import com.calvarix.dflowslope.android.module.base.BaseNetworkRepository
import com.calvarix.dflowslope.android.module.base.RetrofitBaseDelegate
import com.calvarix.dflowslope.android.networking.DfApiClient
import com.calvarix.dflowslope.android.util.SingletonHolder
import com.calvarix.dflowslopeapi.dto.equipment.EquipmentDisplayDto
import com.calvarix.dflowslopeapi.dto.equipment.EquipmentQuickFindDto
import com.calvarix.dflowslopeapi.dto.equipment.EquipmentQuickFindFilterDto
import com.calvarix.dflowslopeapi.dto.mobile.MobilePagedDto

/**
 * app is kept as a property because quickFind needs it to fetch the DfApiClient instance.
 */
class EquipmentRepository private constructor(private val app: Context) : BaseNetworkRepository(app) {
    companion object : SingletonHolder<EquipmentRepository, Context>(::EquipmentRepository)
    fun quickFind(query: String, showMore: Boolean, filter: EquipmentQuickFindFilterDto, responseDelegate: RetrofitBaseDelegate<MobilePagedDto<EquipmentDisplayDto>>) {
        DfApiClient.getInstance(app)
            .client
            .quickfind(EquipmentQuickFindDto(query, showMore, filter))
            .process { result: MobilePagedDto<EquipmentDisplayDto>?, error ->
                result?.let { responseDelegate.success(it) } ?: run {
                    this.handleRetrofitError(error!!, responseDelegate) {
                        // The retry callback repeats the whole call with the same arguments and
                        // builds a fresh request DTO.
                        this.quickFind(query, showMore, filter, responseDelegate)
                    }
                }
            }
    }
}
