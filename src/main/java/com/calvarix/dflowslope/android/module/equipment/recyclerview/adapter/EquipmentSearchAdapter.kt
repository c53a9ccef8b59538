/*
 * Shows each equipment DTO from the base adapter's itemList as a row with its name, and reports a
 * tapped row to the given listener as the equipment root, id and name.
 */
package com.calvarix.dflowslope.android.module.equipment.recyclerview.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.module.base.BaseRecyclerViewAdapter
import com.calvarix.dflowslope.android.module.equipment.recyclerview.viewholder.EquipmentSearchViewHolder
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject
import com.calvarix.dflowslopeapi.dto.equipment.EquipmentDisplayDto

class EquipmentSearchAdapter(
        val callback: EquipmentSearchViewHolder.ItemSelectedListener
) : BaseRecyclerViewAdapter<EquipmentDisplayDto>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // With attachToRoot false, the row gets the parent's layout params, but the RecyclerView
        // itself attaches it.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.equipment_search_row_layout, parent, false)
        return EquipmentSearchViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only builds this holder type.
        val viewHolder = holder as EquipmentSearchViewHolder
        val value = itemList[position]
        viewHolder.name.text = value.name
        // The listener is set again on every bind because holders are reused; it captures this
        // position's item.
        viewHolder.rowLayout.setOnClickListener {
            callback.onSelect(DfRootObject.Root.EQUIPMENT.toString(), value.id, value.name)
        }
    }

}
