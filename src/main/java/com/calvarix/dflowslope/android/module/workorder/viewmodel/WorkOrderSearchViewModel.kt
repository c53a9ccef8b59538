/*
 * Backs a work-order search screen by running quick-find queries and a permissions fetch through
 * the WorkOrderRepository singleton. Results go to LiveData: search results and selection
 * inherited from BaseSearchViewModel, and the permission list held here. Each request sets loading
 * to true before calling the repository, and its callback then reports success or failure to the
 * base class. Row taps arrive through the search row listener and become the current selection.
 */
package com.calvarix.dflowslope.android.module.workorder.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory
import com.calvarix.dflowslope.android.module.base.BaseDelegate
import com.calvarix.dflowslope.android.module.base.RetrofitBaseDelegate
import com.calvarix.dflowslope.android.module.base.model.FragmentSearchResult
import com.calvarix.dflowslope.android.module.base.viewmodel.BaseSearchViewModel
import com.calvarix.dflowslope.android.module.workorder.model.PermissionItem
import com.calvarix.dflowslope.android.module.workorder.recyclerview.viewholder.WorkOrderSearchViewHolder
import com.calvarix.dflowslope.android.networking.graphql.model.permission.PermissionResponseGraphQL
import com.calvarix.dflowslope.android.repository.WorkOrderRepository
import com.calvarix.dflowslope.mobile2.module.PagedResult
import com.calvarix.dflowslope.mobile2.module.workorder.view.adapter.MbWoQfFilterAdapter
import com.calvarix.dflowslope.mobile2.module.workorder.view.adapter.MbWorkOrderQuickFindAdapter
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject

class WorkOrderSearchViewModel(app: Application) :
    BaseSearchViewModel<MbWorkOrderQuickFindAdapter, MbWoQfFilterAdapter>(app),
    WorkOrderSearchViewHolder.ItemSelectedListener {

    private val _permissionList = MutableLiveData<List<PermissionItem>>()
    val permissionList: MutableLiveData<List<PermissionItem>>
        get() = _permissionList

    fun getPermissions() {
        val callback = object : RetrofitBaseDelegate<ArrayList<PermissionResponseGraphQL>>() {
            override fun success(result: ArrayList<PermissionResponseGraphQL>) {
                // postValue may be called from any thread and applies the list later on the main
                // thread; each response keeps only its type and division id.
                _permissionList.postValue(result.map {
                    PermissionItem(it.type, it.divisionId)
                })
                // Tells the base class the request finished after the list has been queued.
                retrofitSuccess()
            }

            override fun failure(error: Throwable) {
                retrofitFailure(error)
            }
        }

        loading.value = true
        WorkOrderRepository.getInstance(app).getPermissions(callback)
    }

    override fun search(query: String, offline: Boolean, filter: MbWoQfFilterAdapter?) {
        val callback = object : BaseDelegate<PagedResult<MbWorkOrderQuickFindAdapter>>() {
            override fun success(result: PagedResult<MbWorkOrderQuickFindAdapter>) {
                // Assigned through value, which LiveData accepts only on the main thread, unlike
                // the posted permission list.
                searchResults.value = result
                successStatus()
            }

            override fun failure(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
                failureStatus(response)
            }
        }

        loading.value = true

        // A null filter becomes a default MbWoQfFilterAdapter, so the repository always receives a
        // filter.
        val f = filter ?: MbWoQfFilterAdapter()

        WorkOrderRepository.getInstance(app).quickFind(query, offline, f, callback)
    }

    override fun onSelect(root: String, rootId: Int, name: String, nameId: Int) {
        // Example: onSelect("BUILDING", 12, "North Hall", 5) publishes
        // FragmentSearchResult(DfRootObject("BUILDING", 12), "North Hall", 5).
        selection.value = FragmentSearchResult(DfRootObject(root, rootId), name, nameId)
    }
}
