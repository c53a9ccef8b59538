/*
 * Runs project quick-find searches through ProjectRepository and publishes the outcome through
 * fields inherited from BaseSearchViewModel. search sets loading first, then hands the repository
 * a delegate. When the repository answers, the delegate stores the paged results and calls
 * successStatus, or passes the error response to failureStatus. onSelect receives a tapped row
 * from ProjectSearchAdapter and stores it as a FragmentSearchResult in selection.
 */
package com.calvarix.dflowslope.android.module.project.viewmodel

import android.app.Application

import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory
import com.calvarix.dflowslope.android.module.base.BaseDelegate
import com.calvarix.dflowslope.android.module.base.model.FragmentSearchResult
import com.calvarix.dflowslope.android.module.base.viewmodel.BaseSearchViewModel
import com.calvarix.dflowslope.android.module.project.recyclerview.viewholder.ProjectSearchViewHolder
import com.calvarix.dflowslope.android.repository.ProjectRepository
import com.calvarix.dflowslope.mobile2.module.PagedResult
import com.calvarix.dflowslope.mobile2.module.project.view.adapter.EmptyMbProjectQfFilterAdapter
import com.calvarix.dflowslope.mobile2.module.project.view.adapter.MbProjectQfFilterAdapter
import com.calvarix.dflowslope.mobile2.module.project.view.adapter.MbProjectQuickFindAdapter
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject

class ProjectSearchViewModel(app: Application) : BaseSearchViewModel<MbProjectQuickFindAdapter, EmptyMbProjectQfFilterAdapter>(app), ProjectSearchViewHolder.ItemSelectedListener {


    override fun search(query: String, exact: Boolean, adapter: EmptyMbProjectQfFilterAdapter?) {

        val delegate = object : BaseDelegate<PagedResult<MbProjectQuickFindAdapter>>() {

            // The paged result is stored whole, so paging data travels with the items to whoever
            // observes searchResults.
            override fun success(result: PagedResult<MbProjectQuickFindAdapter>) {
                searchResults.value = result
                successStatus()
            }

            override fun failure(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
                failureStatus(response)
            }
        }

        // Loading is raised before the request is made, so the loading flag is already set by the
        // time any delegate callback can run.
        loading.value = true

        val repo = ProjectRepository.getInstance(app)
        // A null filter adapter is replaced by a fresh MbProjectQfFilterAdapter, so the repository
        // always receives a filter object.
        repo.quickFind(query, exact, adapter ?: MbProjectQfFilterAdapter(), delegate)
    }

    override fun onSelect(root: String, id: Int, name: String, divisionId: Int) {
        // root is the PROJECT root name sent by the adapter; it is paired with id to form the
        // DfRootObject.
        selection.value = FragmentSearchResult(DfRootObject(root, id), name, divisionId)
    }

}
