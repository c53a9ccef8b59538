/*
 * Binds field report search results to rows: each row shows the project id and name on one line
 * and the report name with its date on the other. A tap hands the pick to the listener given at
 * construction.
 */
package com.calvarix.dflowslope.android.module.project.fieldreport.recyclerview.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.module.base.BaseRecyclerViewAdapter
import com.calvarix.dflowslope.android.module.project.fieldreport.recyclerview.viewholder.FieldReportSearchViewHolder
import com.calvarix.dflowslope.mobile2.module.project.fieldreport.view.adapter.MbFieldReportQfAdapter
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject

class FieldReportSearchAdapter(val callback: FieldReportSearchViewHolder.ItemSelectedListener) : BaseRecyclerViewAdapter<MbFieldReportQfAdapter>() {
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		return FieldReportSearchViewHolder(
			LayoutInflater.from(parent.context).inflate(R.layout.field_report_search_row_layout, parent, false)
			)
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		with(holder as FieldReportSearchViewHolder) {
			val item = itemList[position]
			prjName.text = "${item.prjId} ${item.prjName}"
			name.text = "${item.name} (${item.frDate})"
			rowLayout.setOnClickListener {
				// The first argument marks the pick as a field report root, using the string form
				// of the FIELDREPORT constant, followed by the row item's id and name.
				callback.onSelect(DfRootObject.Root.FIELDREPORT.toString(), item.id, item.name)
			}
		}
	}
}
