/*
 * Fetches a customer's offices through a named web-service call and turns the JSON reply into
 * MbContactOffice objects for a BaseDelegate. fetchCompanyOffices builds a completion handler and
 * passes it, the service name and the arguments to the inherited makeNetworkRequest. The handler
 * then either converts and delivers the list or forwards the failure object, and both paths clear
 * the inherited task field afterwards.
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
import com.calvarix.dflowslope.mobile2.module.contact.view.adapter.MbContactOffice

class OfficeRepository private constructor(context: Context): BaseNetworkRepository(context) {

    fun fetchCompanyOffices(customerId: Int, megaOffices: Boolean, responseDelegate: BaseDelegate<List<MbContactOffice>>) {
        val completionHandler = object: LightWeightSafeTask.CompletionHandler{
            override fun onTaskComplete(responseJSONObject: ResponseJSONObjectFactory.ResponseJSONObject?) {
                val objectMapper = CalvarixApp.getJacksonObjectMapper()
                // Jackson's convertValue with an explicit ArrayList-of-MbContactOffice type makes
                // each element an MbContactOffice rather than a map; the !! throws if the
                // completion brings a null response.
                val offices = objectMapper.convertValue<List<MbContactOffice>>(responseJSONObject!!.`object`,
                        objectMapper.typeFactory.constructParametrizedType(ArrayList::class.java, ArrayList::class.java, MbContactOffice::class.java)) as ArrayList<MbContactOffice>
                responseDelegate.success(offices)
                task = null
            }

            override fun onTaskFailure(responseJSONObject: ResponseJSONObjectFactory.ResponseJSONObject) {
                responseDelegate.failure(responseJSONObject)
                task = null
            }
        }
        // Arguments are sent in the order customerId, then megaOffices.
        makeNetworkRequest(completionHandler, WebService.OFFICE.FETCH_COMPANY_OFFICES.toString(), arrayListOf<Any>(customerId, megaOffices))
    }

    companion object: SingletonHolder<OfficeRepository, Context>(::OfficeRepository)
}
