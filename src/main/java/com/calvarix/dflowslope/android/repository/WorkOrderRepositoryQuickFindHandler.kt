/*
 * Forwards a background task's result to the caller's delegate and clears the repository's task
 * reference in both paths. On success, Jackson first converts the untyped response object into a
 * typed paged result.
 */
package com.calvarix.dflowslope.android.repository

import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory
import com.calvarix.dflowslope.android.module.base.BaseDelegate
import com.calvarix.dflowslope.android.task.LightWeightSafeTask
import com.calvarix.dflowslope.mobile2.module.PagedResult
import com.calvarix.dflowslope.mobile2.module.workorder.view.adapter.MbWorkOrderQuickFindAdapter
import com.fasterxml.jackson.databind.JavaType

class WorkOrderRepositoryQuickFindHandler internal constructor(
    private val responseDelegate: BaseDelegate<PagedResult<MbWorkOrderQuickFindAdapter>>,
    private val repository: WorkOrderRepository
) : LightWeightSafeTask.CompletionHandler {
    override fun onTaskComplete(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
        val om = CalvarixApp.getJacksonObjectMapper()
        // Builds the JavaType PagedResult<MbWorkOrderQuickFindAdapter>, so convertValue maps each
        // item to the adapter class rather than to generic maps.
        val pagedResultType: JavaType =
            om.typeFactory.constructParametrizedType(
                PagedResult::class.java,
                PagedResult::class.java,
                MbWorkOrderQuickFindAdapter::class.java
            )
        // Needs a non-null response; a throw here skips both the success call and the task reset.
        val items: PagedResult<MbWorkOrderQuickFindAdapter> = om.convertValue(response!!.`object`, pagedResultType)
        responseDelegate.success(items)
        repository.task =  null
    }

    override fun onTaskFailure(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
        responseDelegate.failure(response)
        repository.task = null
    }

}
