/*
 * Shows building search results as rows with name and address, built from the MbBuildingQfAdapter
 * entries in itemList. Tapping a row reports the BUILDING root type, the entry's id and its name
 * to the ItemSelectedListener given to the constructor.
 */
package com.calvarix.dflowslope.android.module.building.recyclerview.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.module.base.BaseRecyclerViewAdapter
import com.calvarix.dflowslope.android.module.building.recyclerview.viewholder.BuildingSearchViewHolder
import com.calvarix.dflowslope.mobile2.module.building.view.adapter.MbBuildingQfAdapter
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject

class BuildingSearchAdapter(
    val callback: BuildingSearchViewHolder.ItemSelectedListener
) : BaseRecyclerViewAdapter<MbBuildingQfAdapter>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.building_search_row_layout, parent, false)
        return BuildingSearchViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates BuildingSearchViewHolder.
        val viewHolder = holder as BuildingSearchViewHolder
        val entry = itemList[position]
        viewHolder.name.text = entry.name
        viewHolder.address.text = entry.address

        // The click listener is set again on every bind, so a recycled row reports the entry it
        // now shows rather than an earlier one.
        viewHolder.rowLayout.setOnClickListener {
            callback.onSelect(DfRootObject.Root.BUILDING.toString(), entry.id, entry.name)
        }
    }

}
