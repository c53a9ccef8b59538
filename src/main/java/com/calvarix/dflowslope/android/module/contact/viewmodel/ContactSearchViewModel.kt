/*
 * Runs contact quick-find searches through ContactRepository and publishes the paged results, or
 * the failure, through state inherited from BaseSearchViewModel. A search first sets loading, then
 * hands a delegate to the repository, which reports back through success or failure. A contact
 * picked in a result row arrives through onSelect and becomes the shared selection. Clearing the
 * selection also empties the building and division filters.
 */
package com.calvarix.dflowslope.android.module.contact.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory
import com.calvarix.dflowslope.android.module.base.BaseDelegate
import com.calvarix.dflowslope.android.module.base.model.FragmentSearchResult
import com.calvarix.dflowslope.android.module.base.viewmodel.BaseSearchViewModel
import com.calvarix.dflowslope.android.module.contact.recyclerview.viewholder.ContactSearchViewHolder
import com.calvarix.dflowslope.android.repository.ContactRepository
import com.calvarix.dflowslope.mobile2.module.PagedResult
import com.calvarix.dflowslope.mobile2.module.contact.view.adapter.MbContactQfAdapter
import com.calvarix.dflowslope.mobile2.module.contact.view.adapter.MbContactQfFilterAdapter
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject

class ContactSearchViewModel(app: Application) :
    BaseSearchViewModel<MbContactQfAdapter, MbContactQfFilterAdapter>(app),
    ContactSearchViewHolder.ItemSelectedListener {

    /**
     * Building and division ids start empty. The public getters return these same mutable
     * instances, so observers can also write them. clearSelection resets both to null.
     */
    private val _buildingId: MutableLiveData<Int> = MutableLiveData()
    val buildingId: MutableLiveData<Int>
        get() = _buildingId

    private val _divisionId: MutableLiveData<Int> = MutableLiveData()
    val divisionId: MutableLiveData<Int>
        get() = _divisionId

    /**
     * A null filter is replaced by a new default MbContactQfFilterAdapter, so the repository
     * always receives a filter.
     */
    override fun search(query: String, exact: Boolean, filter: MbContactQfFilterAdapter?) {
        val delegate = object : BaseDelegate<PagedResult<MbContactQfAdapter>>() {
            override fun success(response: PagedResult<MbContactQfAdapter>) {
                searchResults.value = response
                successStatus()
            }

            override fun failure(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
                failureStatus(response)
            }
        }
        // Loading is raised before the request starts. The delegate's success or failure path then
        // reports the outcome through the base status helpers.
        loading.value = true
        ContactRepository.getInstance(app).quickFind(query, exact, filter ?: MbContactQfFilterAdapter(), delegate)
    }

    /**
     * Wraps root and id in a DfRootObject paired with the display name. For example, onSelect("r",
     * 5, "Ann") stores FragmentSearchResult(DfRootObject("r", 5), "Ann").
     */
    override fun onSelect(root: String, id: Int, name: String) {
        selection.value = FragmentSearchResult(DfRootObject(root, id), name)
    }

    /**
     * The base selection is cleared first, then both filter ids.
     */
    override fun clearSelection() {
        super.clearSelection()
        buildingId.value = null
        divisionId.value = null
    }
}
