/*
 * Turns a list of project quick-find results into RecyclerView rows and reports a tapped row's
 * project to a listener. onCreateViewHolder inflates one row layout and wraps it in a
 * ProjectSearchViewHolder. onBindViewHolder fills that holder's text views from itemList and wires
 * the row's click.
 */
package com.calvarix.dflowslope.android.module.project.recyclerview.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.module.base.BaseRecyclerViewAdapter
import com.calvarix.dflowslope.android.module.project.recyclerview.viewholder.ProjectSearchViewHolder
import com.calvarix.dflowslope.mobile2.module.project.view.adapter.MbProjectQuickFindAdapter
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject

class ProjectSearchAdapter(val callback: ProjectSearchViewHolder.ItemSelectedListener)
    : BaseRecyclerViewAdapter<MbProjectQuickFindAdapter>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.project_search_row_layout, parent, false)
        return ProjectSearchViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast relies on every holder coming from onCreateViewHolder above, which only ever
        // builds ProjectSearchViewHolder.
        val qVH = holder as ProjectSearchViewHolder
        val item = itemList[position]

        qVH.id.text = item.id.toString()
        qVH.name.text = item.name
        qVH.status.text = item.salesStatus
        qVH.date.text = item.salesStatusDate

        // The click sends the PROJECT root name with the item's id, name and division id, so the
        // listener can build a selection without looking the item up again.
        qVH.rowLayout.setOnClickListener {
            callback.onSelect(DfRootObject.Root.PROJECT.toString(), item.id, item.name, item.divisionId)
        }
    }

}
