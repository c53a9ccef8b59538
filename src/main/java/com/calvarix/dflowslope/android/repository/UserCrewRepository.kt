/*
 * Wraps the crew web service calls in one shared repository on top of the base network layer. Each
 * method sends one named service request with integer arguments through makeNetworkRequest and
 * passes a completion handler that turns the reply into a call on the caller's delegate. Each
 * handler tells the delegate first and then sets the inherited task field to null.
 */
package com.calvarix.dflowslope.android.repository

import android.content.Context
import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory
import com.calvarix.dflowslope.android.module.base.BaseDelegate
import com.calvarix.dflowslope.android.module.base.BaseNetworkRepository
import com.calvarix.dflowslope.android.module.base.EmptyResponseDelegate
import com.calvarix.dflowslope.android.module.base.FailureDelegate
import com.calvarix.dflowslope.android.task.LightWeightSafeTask
import com.calvarix.dflowslope.android.util.SingletonHolder
import com.calvarix.dflowslope.mobile2.WebService
import com.calvarix.dflowslope.mobile2.module.usercrew.view.adapter.MbUserCrewDetailViewAdapter
import com.calvarix.dflowslope.mobile2.module.usercrew.view.adapter.MbUserCrewViewAdapter

/**
 * The constructor is private, so instances come only from the companion's SingletonHolder, which
 * builds them from a Context.
 */
class UserCrewRepository private constructor(context: Context) : BaseNetworkRepository(context) {

    companion object : SingletonHolder<UserCrewRepository, Context>(::UserCrewRepository)

    /**
     * Sends RETRIEVE_CREW with the crew id as its only argument and casts the reply's object to
     * MbUserCrewDetailViewAdapter.
     */
    fun fetchCrew(crewId: Int, responseDelegate: BaseDelegate<MbUserCrewDetailViewAdapter>){
        makeNetworkRequest(object: LightWeightSafeTask.CompletionHandler{
            override fun onTaskComplete(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
                responseDelegate.success(response!!.`object` as MbUserCrewDetailViewAdapter)
                task = null
            }

            override fun onTaskFailure(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
                responseDelegate.failure(response)
                task = null
            }

        }, WebService.USERCREW.RETRIEVE_CREW.toString(), arrayListOf(crewId))
    }

    /**
     * The arguments reach CREATE in the order crewId, userId, roleId.
     */
    fun addCrewMember(crewId: Int,userId: Int, roleId: Int, responseDelegate: AddCrewMemberDelegate){
        makeNetworkRequest(object: LightWeightSafeTask.CompletionHandler{
            override fun onTaskComplete(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
                response!!.`object`.let {
                    it as MbUserCrewViewAdapter
                    // Reports the crewMemberId of the first entry in the returned crew list and
                    // the returned adapter's id, so the reply must list at least one member.
                    responseDelegate.success(it.crew.first().crewMemberId, it.id)
                    task = null
                }
            }

            override fun onTaskFailure(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
                responseDelegate.failure(response)
                task = null
            }
        }, WebService.USERCREW.CREATE.toString(), arrayListOf(crewId, userId, roleId))
    }

    /**
     * Any reply that reaches onTaskComplete counts as success, and its content is not read.
     */
    fun deleteCrewMember(crewId: Int,responseDelegate: EmptyResponseDelegate){
        makeNetworkRequest(object: LightWeightSafeTask.CompletionHandler{
            override fun onTaskComplete(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
                responseDelegate.success()
                task = null
            }

            override fun onTaskFailure(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
                responseDelegate.failure(response)
                task = null
            }
        }, WebService.USERCREW.DELETE.toString(), arrayListOf(crewId))
    }

    /**
     * Failure comes from FailureDelegate, and success carries the two ids taken in addCrewMember.
     */
    interface AddCrewMemberDelegate: FailureDelegate {
        fun success(crewMemberId: Int, crewId: Int)
    }

}
