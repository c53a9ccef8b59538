/*
 * Re-issues an office search with its stored parameters and delegate, for use as a no-argument
 * retry action.
 */
package com.calvarix.dflowslope.android.repository

import com.calvarix.dflowslope.android.module.base.RetrofitBaseDelegate
import com.calvarix.dflowslope.android.networking.graphql.model.locks.PagedResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.workorders.OfficeListResponseGraphQL
import com.calvarix.dflowslopeapi.dto.aggregation.mobile.workorders.MobileGraphQLWOOfficeSearchDTO

internal class WorkOrderSearchOfficesRetry(private val workOrderRepository: WorkOrderRepository,
                                           private val params: MobileGraphQLWOOfficeSearchDTO,
                                           private val responseDelegate : RetrofitBaseDelegate<PagedResponseGraphQL<OfficeListResponseGraphQL>>) : () -> Unit {

    /**
     * Each call runs searchOffices again with the same params and delegate, and keeps nothing from
     * the earlier attempt.
     */
    override fun invoke() {
        workOrderRepository.searchOffices(params, responseDelegate)
    }
}
