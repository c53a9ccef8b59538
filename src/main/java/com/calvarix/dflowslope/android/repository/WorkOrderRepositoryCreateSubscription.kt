/*
 * Receives the outcome of a work order create call as a response and error pair, and routes it to
 * the caller's delegate.
 */
package com.calvarix.dflowslope.android.repository

import com.calvarix.dflowslope.android.module.base.RetrofitBaseDelegate
import com.calvarix.dflowslopeapi.dto.mobile.CreateResponseDto
import com.calvarix.dflowslopeapi.dto.mobile.workorder.MobileWorkOrderCreateDto

internal class WorkOrderRepositoryCreateSubscription (
    private val responseDelegate: RetrofitBaseDelegate<CreateResponseDto>,
    private val repository: WorkOrderRepository,
    private val form: MobileWorkOrderCreateDto
) : Function2<CreateResponseDto?, Throwable?, Unit> {
    override fun invoke(response: CreateResponseDto?, error: Throwable?) {
        if ( response != null) {
            responseDelegate.success(response)
        } else {
            // With no response the error is assumed non-null; handleRetrofitError gets a lambda
            // that calls create again with the same form and delegate.
            repository.handleRetrofitError(error!!, responseDelegate) {
                repository.create(form, responseDelegate)
            }
        }
    }

}
