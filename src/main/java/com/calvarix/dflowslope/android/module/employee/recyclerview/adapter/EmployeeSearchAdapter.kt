/*
 * Shows employee search results as single-line rows. Each row displays the item's name, and
 * tapping it reports an employee root, the item's id and its name to the supplied listener.
 */
package com.calvarix.dflowslope.android.module.employee.recyclerview.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.module.base.BaseRecyclerViewAdapter
import com.calvarix.dflowslope.android.module.base.viewholder.SingleLineSearchRowViewHolder
import com.calvarix.dflowslope.mobile2.bo.explict.MbCollectionBoItem
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject

class EmployeeSearchAdapter(val callback: SingleLineSearchRowViewHolder.ItemSelectedListener): BaseRecyclerViewAdapter<MbCollectionBoItem>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.single_line_search_row, parent, false)
        return SingleLineSearchRowViewHolder(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder creates only this holder type.
        val vh = holder as SingleLineSearchRowViewHolder
        val item = itemList[position]
        vh.info.text = item.name
        vh.rowLayout.setOnClickListener {
            // The root is fixed to the employee value, so receivers can tell these picks from
            // other record types.
            callback.onSelect(DfRootObject.Root.EMPLOYEE.toString(), item.id.toInt(), item.name)
        }
    }


}
