/*
 * Lists company search results, inflating one row layout per view holder and copying name,
 * nickname, type and address into it. A tap on a row reports the company through the
 * ItemSelectedListener given at construction, tagged with the COMPANY root type, its id and its
 * name.
 */
package com.calvarix.dflowslope.android.module.company.recyclerview.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.module.base.BaseRecyclerViewAdapter
import com.calvarix.dflowslope.android.module.company.recyclerview.viewholder.CompanySearchViewHolder
import com.calvarix.dflowslope.mobile2.module.company.view.adapter.MbCompanyQfAdapter
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject

class CompanySearchAdapter(
    val callback: CompanySearchViewHolder.ItemSelectedListener,
) :
    BaseRecyclerViewAdapter<MbCompanyQfAdapter>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.company_search_row_layout, parent, false)
        return CompanySearchViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as CompanySearchViewHolder).also {
            val searchResult: MbCompanyQfAdapter =
                itemList[position]

            it.name.text = searchResult.name
            it.nickname.text = searchResult.nickname
            it.type.text = searchResult.type
            it.address.text = searchResult.address

            it.rowLayout.setOnClickListener {
                // The listener is set again on every bind, so a recycled row reports the result at
                // its current position.
                callback.onSelect(DfRootObject.Root.COMPANY.toString(), searchResult.id, searchResult.name)
            }
        }
    }
}
