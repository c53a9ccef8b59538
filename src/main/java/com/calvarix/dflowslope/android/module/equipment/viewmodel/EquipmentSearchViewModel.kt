/*
 * Runs an equipment quick-find through the repository, shares the outcome through the base class's
 * state, and serves as the row-selection listener. search first raises loading. The repository
 * callback then either wraps the page in a PagedResult, posts it to searchResults and calls
 * retrofitSuccess, or passes the error to retrofitFailure. onSelect turns a tapped row into a
 * selection.
 */
package com.calvarix.dflowslope.android.module.equipment.viewmodel

import android.app.Application

import com.calvarix.dflowslope.android.module.base.RetrofitBaseDelegate
import com.calvarix.dflowslope.android.module.base.model.FragmentSearchResult
import com.calvarix.dflowslope.android.module.base.viewmodel.BaseSearchViewModel
import com.calvarix.dflowslope.android.module.equipment.recyclerview.viewholder.EquipmentSearchViewHolder
import com.calvarix.dflowslope.android.repository.EquipmentRepository
import com.calvarix.dflowslope.mobile2.module.PagedResult
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject
import com.calvarix.dflowslopeapi.dto.equipment.EquipmentDisplayDto
import com.calvarix.dflowslopeapi.dto.equipment.EquipmentQuickFindFilterDto
import com.calvarix.dflowslopeapi.dto.mobile.MobilePagedDto

class EquipmentSearchViewModel(app: Application) : BaseSearchViewModel<EquipmentDisplayDto,
        EquipmentQuickFindFilterDto>(app), EquipmentSearchViewHolder.ItemSelectedListener {

    override fun search(query: String, exact: Boolean, filter: EquipmentQuickFindFilterDto?) {
        val delegate = object : RetrofitBaseDelegate<MobilePagedDto<EquipmentDisplayDto>>() {
            override fun success(result: MobilePagedDto<EquipmentDisplayDto>) {
                // postValue rather than a direct set lets the callback deliver results whatever
                // thread it runs on.
                searchResults.postValue(
                    PagedResult(
                        result.startRow,
                        result.pageSize,
                        result.resultSize,
                        result.items))
                this@EquipmentSearchViewModel.retrofitSuccess()
            }

            override fun failure(error: Throwable) {
                this@EquipmentSearchViewModel.retrofitFailure(error)
            }
        }
        // A null filter is sent as a default EquipmentQuickFindFilterDto, so the repository never
        // receives null.
        loading.value = true
        (EquipmentRepository.getInstance(app) as EquipmentRepository).quickFind(query, exact, filter
                ?: EquipmentQuickFindFilterDto(), delegate)
    }

    override fun onSelect(root: String, id: Int, name: String) {
        selection.value = FragmentSearchResult(DfRootObject(root, id), name)
    }

}
