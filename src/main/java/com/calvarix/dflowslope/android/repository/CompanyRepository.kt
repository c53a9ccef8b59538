/*
 * Runs company lookups over the network and hands the results to a caller-supplied delegate. Each
 * request method builds a completion handler, picks a WebService company endpoint and passes both,
 * with a parameter list, to makeNetworkRequest. When the request finishes, the handler first calls
 * the delegate's success or failure, and then calls setTask(null) to clear the repository's
 * current task.
 */
package com.calvarix.dflowslope.android.repository

import android.annotation.SuppressLint
import android.content.Context
import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory
import com.calvarix.dflowslope.android.module.base.BaseDelegate
import com.calvarix.dflowslope.android.module.base.BaseNetworkRepository
import com.calvarix.dflowslope.android.task.LightWeightSafeTask
import com.calvarix.dflowslope.android.util.SingletonHolder
import com.calvarix.dflowslope.mobile2.WebService
import com.calvarix.dflowslope.mobile2.module.PagedResult
import com.calvarix.dflowslope.mobile2.module.company.view.adapter.MbCompanyInfo
import com.calvarix.dflowslope.mobile2.module.company.view.adapter.MbCompanyQfAdapter
import com.calvarix.dflowslope.mobile2.module.company.view.adapter.MbCompanyQfFilterAdapter
import com.fasterxml.jackson.databind.JavaType

/**
 * Singleton Holder for CompanyRepository
 */
@Suppress("ConstructorParameterNaming")
@SuppressLint("StaticFieldLeak")
class CompanyRepository private constructor(context: Context): BaseNetworkRepository(context) {
    /**
     * The companion is a SingletonHolder built on the private constructor, so instances are
     * obtained only through it.
     */
    companion object : SingletonHolder<CompanyRepository, Context>(::CompanyRepository)

    fun quickFind(
        query: String,
        ignoreCompanyTypeFilter: Boolean,
        filter: MbCompanyQfFilterAdapter,
        responseDelegate: BaseDelegate<PagedResult<MbCompanyQfAdapter>>
    ) {
        val handler = object: LightWeightSafeTask.CompletionHandler {
            override fun onTaskComplete(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
                val mapper = CalvarixApp.getJacksonObjectMapper()
                // PagedResult's element type is erased at runtime, so Jackson needs an explicit
                // JavaType for PagedResult<MbCompanyQfAdapter> to convert each item into an
                // MbCompanyQfAdapter.
                val contentType: JavaType = mapper
                    .typeFactory
                    .constructParametrizedType(PagedResult::class.java, PagedResult::class.java, MbCompanyQfAdapter::class.java)
                // A null response throws here because of !!, before the delegate is called.
                val pagedResult: PagedResult<MbCompanyQfAdapter> = mapper.convertValue(response!!.`object`, contentType)
                responseDelegate.success(pagedResult)
                this@CompanyRepository.setTask(null)
            }

            override fun onTaskFailure(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
                // The failure response may be null and is passed to the delegate unchanged.
                responseDelegate.failure(response)
                this@CompanyRepository.setTask(null)
            }
        }

        val endpoint = WebService.COMPANY.QUICK_FIND.toString()
        /**
         * The list order is query, filter, flag, which differs from the order of the method's own
         * arguments.
         */
        val params = arrayListOf(query, filter, ignoreCompanyTypeFilter)
        this.makeNetworkRequest(handler, endpoint, params)
    }

    fun retrieve(id: Int, responseDelegate: BaseDelegate<MbCompanyInfo>) {
        val handler = object: LightWeightSafeTask.CompletionHandler {
            override fun onTaskComplete(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
                // No Jackson conversion happens here: the response object is cast directly, so it
                // must already be an MbCompanyInfo.
                val companyInfo = response!!.`object` as MbCompanyInfo
                responseDelegate.success(companyInfo)
                this@CompanyRepository.setTask(null)
            }

            override fun onTaskFailure(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
                responseDelegate.failure(response)
                this@CompanyRepository.setTask(null)
            }
        }

        val endpoint = WebService.COMPANY.RETRIEVE.toString()
        val params = arrayListOf(id)
        this.makeNetworkRequest(handler, endpoint, params)
    }
}
