/*
 * Runs the employee quick find through the task-based request path: quickFind wraps the caller's
 * delegate in a completion handler and passes it to makeNetworkRequest. The handler later maps the
 * response into a typed page or forwards the failure.
 */
package com.calvarix.dflowslope.android.repository

import android.content.Context
import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory
import com.calvarix.dflowslope.android.module.base.BaseDelegate
import com.calvarix.dflowslope.android.module.base.BaseNetworkRepository
import com.calvarix.dflowslope.android.task.LightWeightSafeTask
import com.calvarix.dflowslope.android.util.SingletonHolder
import com.calvarix.dflowslope.mobile2.WebService
import com.calvarix.dflowslope.mobile2.bo.explict.MbCollectionBoItem
import com.calvarix.dflowslope.mobile2.module.PagedResult
import com.calvarix.dflowslope.mobile2.module.employee.adapter.MbEmployeeQfFilterAdapter

/**
 * The constructor is private, so outside code gets instances through the companion's
 * SingletonHolder factory.
 */
class EmployeeRepository private constructor(context: Context) : BaseNetworkRepository(context) {
    companion object : SingletonHolder<EmployeeRepository, Context>(::EmployeeRepository)

    fun quickFind(query: String, showMore: Boolean, filter: MbEmployeeQfFilterAdapter, responseDelegate: BaseDelegate<PagedResult<MbCollectionBoItem>>) {
        val handler = object: LightWeightSafeTask.CompletionHandler {
            override fun onTaskComplete(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
                val objectMapper = CalvarixApp.getJacksonObjectMapper()
                // Jackson needs the full generic type PagedResult<MbCollectionBoItem> here,
                // because with the raw PagedResult class alone the items would not be typed as
                // MbCollectionBoItem.
                val type = objectMapper.typeFactory.constructParametrizedType(PagedResult::class.java, PagedResult::class.java, MbCollectionBoItem::class.java)
                val result = objectMapper.convertValue<PagedResult<MbCollectionBoItem>>(response!!.`object`, type)
                responseDelegate.success(result)
                // In both handlers this runs only after the delegate call returns.
                setTask(null)
            }

            override fun onTaskFailure(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
                responseDelegate.failure(response)
                setTask(null)
            }
        }
        /**
         * The list order is query, filter, showMore, which differs from the parameter order.
         */
        makeNetworkRequest(handler, WebService.EMPLOYEE.QUICK_FIND.toString(), arrayListOf<Any?>(query, filter, showMore))
    }
}
