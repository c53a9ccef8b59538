/*
 * Runs the employee quick-find and records row selections for the search fragment. search raises
 * loading and passes a delegate to the repository. On success the delegate stores the paged result
 * in searchResults, and on failure it reports the error status. onSelect turns a clicked row into
 * a FragmentSearchResult on selection, which the fragment observes.
 */
package com.calvarix.dflowslope.android.module.employee

import android.app.Application

import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory
import com.calvarix.dflowslope.android.module.base.BaseDelegate
import com.calvarix.dflowslope.android.module.base.model.FragmentSearchResult
import com.calvarix.dflowslope.android.module.base.viewholder.SingleLineSearchRowViewHolder
import com.calvarix.dflowslope.android.module.base.viewmodel.BaseSearchViewModel
import com.calvarix.dflowslope.android.repository.EmployeeRepository
import com.calvarix.dflowslope.mobile2.bo.explict.MbCollectionBoItem
import com.calvarix.dflowslope.mobile2.module.PagedResult
import com.calvarix.dflowslope.mobile2.module.employee.adapter.MbEmployeeQfFilterAdapter
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject

class EmployeeSearchViewModel(app: Application) : BaseSearchViewModel<MbCollectionBoItem, MbEmployeeQfFilterAdapter>(app)
    , SingleLineSearchRowViewHolder.ItemSelectedListener{

    override fun search(query: String, showLoading: Boolean, filter: MbEmployeeQfFilterAdapter?) {
        // Inside the anonymous delegate below, this means the delegate, so the outer view model is
        // captured here.
        val vm = this

        val delegate = object: BaseDelegate<PagedResult<MbCollectionBoItem>>(){
            override fun success(response: PagedResult<MbCollectionBoItem>) {
                vm.searchResults.value = response
                vm.successStatus()
            }

            override fun failure(error: ResponseJSONObjectFactory.ResponseJSONObject) {
                vm.failureStatus(error)
            }
        }

        // Loading is raised before the request starts, so it is already set while the repository
        // works.
        loading.value = true

        // The repository always receives a filter. When none is given, a default-constructed one
        // stands in for an unrestricted search.
        EmployeeRepository.getInstance(app).quickFind(query, showLoading, filter ?: MbEmployeeQfFilterAdapter(), delegate)
    }

    /**
     * Called from adapter row clicks. The root and id are combined into the object the receiving
     * screens read root data from.
     */
    override fun onSelect(root: String, id: Int, name: String) {
        selection.value = FragmentSearchResult(DfRootObject(root, id), name)
    }

}
