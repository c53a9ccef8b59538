/*
 * Packages a single retrieve call as a zero-argument function. It holds the two field-default
 * search params, the list search params and the delegate, so the same request is issued each time
 * the function is invoked.
 */
package com.calvarix.dflowslope.android.repository

import com.calvarix.dflowslope.android.module.base.RetrofitBaseDelegate
import com.calvarix.dflowslope.android.networking.graphql.model.workorders.BaseWOResponseGraphQL
import com.calvarix.dflowslopeapi.dto.aggregation.mobile.fielddefaults.MobileGraphQLWOFieldDefaultSearchDto
import com.calvarix.dflowslopeapi.dto.aggregation.mobile.workorders.MobileGraphQLWOListSearchDTO

internal class WorkOrderRepositoryRetrieveAction (
    private val repository: WorkOrderRepository,
    private val defaultParams: MobileGraphQLWOFieldDefaultSearchDto,
    private val buildingParams: MobileGraphQLWOFieldDefaultSearchDto,
    private val listParams: MobileGraphQLWOListSearchDTO,
    private val responseDelegate: RetrofitBaseDelegate<List<BaseWOResponseGraphQL>>
) : Function0<Unit> {
    /**
     * Passes the stored arguments in constructor order; defaultParams and buildingParams share a
     * type, so swapping them would still compile.
     */
    override fun invoke() {
        repository.retrieve(
            defaultParams,
            buildingParams,
            listParams,
            responseDelegate
        )
    }

}
