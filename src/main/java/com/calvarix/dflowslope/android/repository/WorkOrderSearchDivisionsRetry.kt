/*
 * Re-runs a division search with the exact arguments of the first attempt, so it can be handed to
 * error handling as a no-argument retry action.
 */
package com.calvarix.dflowslope.android.repository

import com.calvarix.dflowslope.android.module.base.RetrofitBaseDelegate
import com.calvarix.dflowslope.android.networking.graphql.model.division.DivisionResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.locks.PagedResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.permission.PermissionResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.workorders.WOFieldDefaultDTOResponseGraphQL
import com.calvarix.dflowslopeapi.dto.aggregation.mobile.divisions.MobileGraphQLDivisionSearchDto
import com.calvarix.dflowslopeapi.dto.aggregation.mobile.fielddefaults.MobileGraphQLWOFieldDefaultSearchDto

import java.util.ArrayList

/**
 * Holds the division search parameters, field-default parameters and result delegate unchanged.
 * The delegate type matches what WorkOrderSearchDivisionsSubscription delivers: paged divisions,
 * field defaults and a permission list.
 */
internal class WorkOrderSearchDivisionsRetry(private val workOrderRepository: WorkOrderRepository,
                                             private val listParams: MobileGraphQLDivisionSearchDto,
                                             private val defaultParams: MobileGraphQLWOFieldDefaultSearchDto,
                                             private val responseDelegate : RetrofitBaseDelegate<Triple<PagedResponseGraphQL<DivisionResponseGraphQL>, WOFieldDefaultDTOResponseGraphQL, ArrayList<PermissionResponseGraphQL>>>) : () -> Unit {

    /**
     * Each call issues a fresh searchDivisions request, so invoking it twice sends two requests to
     * the same delegate.
     */
    override fun invoke() {
        workOrderRepository.searchDivisions(listParams, defaultParams, responseDelegate)
    }
}
