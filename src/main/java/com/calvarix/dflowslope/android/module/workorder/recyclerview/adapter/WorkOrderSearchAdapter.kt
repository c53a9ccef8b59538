/*
 * Lists work order quick-find results, binding each result's id, alternate id, status, building
 * name, address and status date into a row. Tapping a row sends the listener four values: the work
 * order root type name, the numeric id, a display title and the division id.
 */
package com.calvarix.dflowslope.android.module.workorder.recyclerview.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.module.base.BaseRecyclerViewAdapter
import com.calvarix.dflowslope.android.module.workorder.recyclerview.viewholder.WorkOrderSearchViewHolder
import com.calvarix.dflowslope.mobile2.module.workorder.view.adapter.MbWorkOrderQuickFindAdapter
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject

class WorkOrderSearchAdapter(val callback: WorkOrderSearchViewHolder.ItemSelectedListener) : BaseRecyclerViewAdapter<MbWorkOrderQuickFindAdapter>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Every row uses one layout, so viewType is ignored.
        val view = inflater.inflate(R.layout.workorder_search_row_layout, parent, false)
        return WorkOrderSearchViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val searchHolder = holder as WorkOrderSearchViewHolder
        val item = itemList.get(position) as MbWorkOrderQuickFindAdapter

        // The id is converted to text, while the other fields are assigned as they are.
        searchHolder.id.text = item.id.toString()
        searchHolder.altId.text = item.altId
        searchHolder.status.text = item.status
        searchHolder.bldgName.text = item.woBuildingName
        searchHolder.bldgAddress.text = item.woBuildingAddress
        searchHolder.statusDate.text = item.statusDate

        // The click listener is replaced on each bind, so a recycled row reports its current item.
        searchHolder.rowLayout.setOnClickListener {
            // Example: id 42 with building name Main Hall gives the title "WO #42: Main Hall". The
            // root type is passed as the enum constant's toString.
            callback.onSelect(DfRootObject.Root.WORKORDER.toString(), item.id, "WO #" + item.id + ": " + item.woBuildingName, item.divisionId)
        }

    }
}
