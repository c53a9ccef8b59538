/*
 * Runs building quick-find searches and reports the building the user picks. search sends the
 * query, the exact flag and a filter adapter to BuildingRepository.quickFind and places the paged
 * result in searchResults. loading is set before the call and ended through successStatus or
 * failureStatus. As the view holders' item-selected listener, onSelect turns a picked row into a
 * FragmentSearchResult on selection.
 */
package com.calvarix.dflowslope.android.module.building.viewmodel

import android.app.Application

import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory
import com.calvarix.dflowslope.android.module.base.BaseDelegate
import com.calvarix.dflowslope.android.module.base.model.FragmentSearchResult
import com.calvarix.dflowslope.android.module.base.viewmodel.BaseSearchViewModel
import com.calvarix.dflowslope.android.module.building.recyclerview.viewholder.BuildingSearchViewHolder
import com.calvarix.dflowslope.android.repository.BuildingRepository
import com.calvarix.dflowslope.mobile2.module.PagedResult
import com.calvarix.dflowslope.mobile2.module.building.view.adapter.MbBuildingQfAdapter
import com.calvarix.dflowslope.mobile2.module.building.view.adapter.MbBuildingQfFilterAdapter
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject

class BuildingSearchViewModel(app: Application
) : BaseSearchViewModel<MbBuildingQfAdapter, MbBuildingQfFilterAdapter>(app),
    BuildingSearchViewHolder.ItemSelectedListener {

    //region Functions

    override fun search(query: String, exact: Boolean, adapter: MbBuildingQfFilterAdapter?) {

        val delegate: BaseDelegate<PagedResult<MbBuildingQfAdapter>> =
            object : BaseDelegate<PagedResult<MbBuildingQfAdapter>>() {
                override fun success(result: PagedResult<MbBuildingQfAdapter>) {
                    // Each search replaces the previous result set instead of appending to it.
                    searchResults.value = result

                    this@BuildingSearchViewModel.successStatus()
                }

                override fun failure(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
                    failureStatus(response)
                }

            }

        loading.value = true

        val buildingRepo: BuildingRepository = BuildingRepository.getInstance(app)

        // A null filter falls back to a newly constructed MbBuildingQfFilterAdapter.
        buildingRepo.quickFind(query, exact, adapter ?: MbBuildingQfFilterAdapter(),delegate)
    }

    /**
     * root and rootId are wrapped into a DfRootObject and paired with the display name as the
     * search result.
     */
    override fun onSelect(root: String, rootId: Int, name: String) {
        selection.value =
            FragmentSearchResult(DfRootObject(root, rootId), name)
    }

    //endregion

}
