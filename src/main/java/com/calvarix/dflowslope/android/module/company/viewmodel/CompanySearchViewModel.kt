/*
 * Runs company quick-find searches through the repository and turns a tapped result row into a
 * selection. search sets loading and hands the query to the repository. Its delegate then
 * publishes the paged result to searchResults with successStatus, or reports the error through
 * failureStatus. onSelect is called as the row holder's listener. It wraps the root type, id and
 * display name into a FragmentSearchResult on selection.
 */
package com.calvarix.dflowslope.android.module.company.viewmodel

import android.app.Application

import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory
import com.calvarix.dflowslope.android.module.base.BaseDelegate
import com.calvarix.dflowslope.android.module.base.model.FragmentSearchResult
import com.calvarix.dflowslope.android.module.base.viewmodel.BaseSearchViewModel
import com.calvarix.dflowslope.android.module.company.recyclerview.viewholder.CompanySearchViewHolder
import com.calvarix.dflowslope.android.repository.CompanyRepository
import com.calvarix.dflowslope.mobile2.module.PagedResult
import com.calvarix.dflowslope.mobile2.module.company.view.adapter.MbCompanyQfAdapter
import com.calvarix.dflowslope.mobile2.module.company.view.adapter.MbCompanyQfFilterAdapter
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject

class CompanySearchViewModel(app:Application) :
    BaseSearchViewModel<MbCompanyQfAdapter, MbCompanyQfFilterAdapter>(app) , CompanySearchViewHolder.ItemSelectedListener
{
    override fun search(query: String, exactMatch:Boolean, searchParamAdapter: MbCompanyQfFilterAdapter?)
    {
        val delegate = object : BaseDelegate<PagedResult<MbCompanyQfAdapter>>()
        {
            override fun success(result: PagedResult<MbCompanyQfAdapter>) {
                searchResults.value = result
                successStatus()
            }
            override fun failure(response: ResponseJSONObjectFactory.ResponseJSONObject?) { failureStatus(response) }
        }
        loading.value = true
        // A null filter is replaced by a default-constructed filter adapter, so the repository
        // always receives a non-null one.
        CompanyRepository.getInstance(app).quickFind(query, exactMatch, searchParamAdapter ?: MbCompanyQfFilterAdapter(), delegate)
    }

    override fun onSelect(root: String, rootId:Int, rootName: String)
    {
        // The root string and id are combined into a DfRootObject; rootName travels alongside as
        // the label.
        selection.value = FragmentSearchResult(DfRootObject(root, rootId), rootName)
    }
}
