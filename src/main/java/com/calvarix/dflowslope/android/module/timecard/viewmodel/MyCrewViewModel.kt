/*
 * Shows the user's crew for the selected division and keeps it in step with adds and removals made
 * through UserCrewRepository. fetchModel reloads the crew. addCrewMember and onRemove each send
 * one change and, on success, rebuild the crew LiveData locally instead of fetching it again.
 * addCrewMember needs a loaded crew and a selected division, and falls back to fetchCrew when the
 * crew is missing. onRemove is the row-remove callback of RemovableMaterialRowViewHolder.
 */
package com.calvarix.dflowslope.android.module.timecard.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory
import com.calvarix.dflowslope.android.module.base.BaseDelegate
import com.calvarix.dflowslope.android.module.base.EmptyResponseDelegate
import com.calvarix.dflowslope.android.module.base.model.FragmentSearchResult
import com.calvarix.dflowslope.android.module.base.viewholder.RemovableMaterialRowViewHolder
import com.calvarix.dflowslope.android.repository.UserCrewRepository
import com.calvarix.dflowslope.mobile2.module.usercrew.view.adapter.MbUserCrewDetailViewAdapter
import com.calvarix.dflowslope.mobile2.module.usercrew.view.adapter.MbUserCrewMemberDetailViewAdapter

class MyCrewViewModel(app: Application) : BaseDivisionalTimeCardViewModel(app),
    RemovableMaterialRowViewHolder.RemoveRowListener {

    private val _crew = MutableLiveData<MbUserCrewDetailViewAdapter?>()
    val crew: MutableLiveData<MbUserCrewDetailViewAdapter?> = _crew

    private val _newMember = MutableLiveData<FragmentSearchResult?>()
    val newMember: MutableLiveData<FragmentSearchResult?> = _newMember

    override fun fetchModel() {
        fetchCrew()
    }

    fun fetchCrew() {

        // Skips the request while loading is true, so repeated calls do not start parallel
        // fetches.
        if (loading.value == null || loading.value == false) {

            val delegate = object : BaseDelegate<MbUserCrewDetailViewAdapter>() {
                override fun success(result: MbUserCrewDetailViewAdapter) {
                    _crew.value = result
                    successStatus()
                }

                override fun failure(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
                    failureStatus(response)
                }

            }

            if (selectedDivision.value != null) {

                loading.value = true

                UserCrewRepository.getInstance(app).fetchCrew(
                    selectedDivision.value!!,
                    delegate
                )

            } else {
                alert.value = "No division selected"
            }

        }



    }

    fun addCrewMember(employeeId: Int, employeeName: String) {

        val delegate = object : UserCrewRepository.AddCrewMemberDelegate {
            override fun success(memberId: Int, crewId: Int) {

                val member = MbUserCrewMemberDetailViewAdapter(
                    memberId, employeeId, employeeName
                )

                // The new member goes first, ahead of the existing members, so it shows at the top
                // of the list.
                val listCrew = mutableListOf(member)

                _crew.value?.let {
                    listCrew.addAll(it.crew)
                }

                // Falls back to the localized crew title if _crew became null before this callback
                // ran.
                val crewName = if (_crew.value != null) {
                    _crew.value!!.name
                } else {
                    app.resources.getString(
                        R.string.time_card_my_crew_title
                    )
                }

                // Replaces the whole adapter and takes the crewId returned by the server rather
                // than the one held before.
                _crew.value = MbUserCrewDetailViewAdapter(
                    listCrew, crewId, crewName
                )

                successStatus()
            }

            override fun failure(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
                failureStatus(response)
            }

        }

        if (_crew.value != null) {

            if (selectedDivision.value != null) {

                loading.value = true

                UserCrewRepository.getInstance(app).addCrewMember(
                    _crew.value!!.id,
                    employeeId,
                    selectedDivision.value!!,
                    delegate
                )
            } else {
                alert.value = "No division selected"
            }


        } else {
            // No member is added on this path; the caller has to call addCrewMember again once the
            // fetch has filled _crew.
            alert.value = "Crew data not present. Attempting to fetch."
            fetchCrew()
        }



    }

    /**
     * rootId is sent as the crew member id to delete, and on success it is matched against
     * crewMemberId to drop that row.
     */
    override fun onRemove(root: String, rootId: Int) {

        val delegate = object : EmptyResponseDelegate() {
            override fun success() {
                _crew.value?.let {
                    val id = it.id
                    val label = it.name
                    val newCrew = ArrayList<MbUserCrewMemberDetailViewAdapter>()
                    for ( m in it.crew) {
                        // Keeps every member whose crewMemberId differs from rootId. If none
                        // match, the same members are republished in a new adapter.
                        if (m.crewMemberId != rootId) {
                            newCrew.add(m)
                        }
                    }
                    _crew.value = MbUserCrewDetailViewAdapter(newCrew, id, label)
                }

                successStatus()
            }

            override fun failure(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
                failureStatus(response)
            }

        }

        // Unlike fetchCrew, this sets loading without first checking whether another request is in
        // flight.
        loading.value = true

        UserCrewRepository.getInstance(app).deleteCrewMember(rootId, delegate)

    }
}
