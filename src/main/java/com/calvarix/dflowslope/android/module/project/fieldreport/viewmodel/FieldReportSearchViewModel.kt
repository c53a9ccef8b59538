/*
 * Adapts the shared search view model to field reports. search runs a quick find through the field
 * report repository and publishes the paged result. onSelect serves as the item listener for field
 * report search rows and turns a chosen row into the selection result. Loading is raised before
 * each request, and the delegate reports the outcome through the base class's success and failure
 * status methods.
 */
package com.calvarix.dflowslope.android.module.project.fieldreport.viewmodel

import android.app.Application

import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory
import com.calvarix.dflowslope.android.module.base.BaseDelegate
import com.calvarix.dflowslope.android.module.base.model.FragmentSearchResult
import com.calvarix.dflowslope.android.module.base.viewmodel.BaseSearchViewModel
import com.calvarix.dflowslope.android.module.project.fieldreport.recyclerview.viewholder.FieldReportSearchViewHolder
import com.calvarix.dflowslope.android.repository.FieldReportRepository
import com.calvarix.dflowslope.mobile2.module.PagedResult
import com.calvarix.dflowslope.mobile2.module.project.fieldreport.view.adapter.MbFieldReportQfAdapter
import com.calvarix.dflowslope.mobile2.module.project.fieldreport.view.adapter.MbFieldReportQfFilterAdapter
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject

class FieldReportSearchViewModel(app: Application) : BaseSearchViewModel<MbFieldReportQfAdapter, MbFieldReportQfFilterAdapter>(app), FieldReportSearchViewHolder.ItemSelectedListener {
    /**
     * Start of public methods
     */

    override fun onSelect(root: String, rootId: Int, rootName: String) {
        // The root string and id are wrapped in a DfRootObject and paired with the row's display
        // name.
        selection.value = FragmentSearchResult(DfRootObject(root, rootId), rootName)
    }

    override fun search(query: String, exact: Boolean, adapter: MbFieldReportQfFilterAdapter?) {
            val delegate = object : BaseDelegate<PagedResult<MbFieldReportQfAdapter>>() {
                override fun success(result: PagedResult<MbFieldReportQfAdapter>) {

                    // The result is assigned with value, replacing whatever page was shown before.
                    this@FieldReportSearchViewModel.searchResults.value = result
                    this@FieldReportSearchViewModel.successStatus()
                }

                override fun failure(error: ResponseJSONObjectFactory.ResponseJSONObject?) {
                    this@FieldReportSearchViewModel.failureStatus(error)
                }
            }

            loading.value = true

            // A null repository throws here, after loading has already been set to true.
            val repo = FieldReportRepository.getInstance(app)!!
            // A null filter adapter is replaced by a fresh default one, so the repository always
            // receives a filter.
            repo.quickFind(query, exact, adapter ?: MbFieldReportQfFilterAdapter(), delegate)
    }
}
