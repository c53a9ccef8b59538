/*
 * Shows each option of a select question as a row with a checkbox. Every change is reported to the
 * callback as the row position plus the wanted checked state; the callback then decides how the
 * model changes.
 */
package com.calvarix.dflowslope.android.module.project.fieldreport.recyclerview.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.module.base.BaseRecyclerViewAdapter
import com.calvarix.dflowslope.android.module.project.fieldreport.model.FieldReportEditSelectQuestionItem
import com.calvarix.dflowslope.android.module.project.fieldreport.recyclerview.viewholder.FieldReportEditSelectQuestionHolder

/*
	Adapter for the options of a select question
 */
class FieldReportSelectQuestionAdapter(context: Context, val callback: FieldReportEditSelectQuestionHolder.SelectRowClick) : BaseRecyclerViewAdapter<Any>() {

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		return FieldReportEditSelectQuestionHolder(
			LayoutInflater.from(parent.context).inflate(R.layout.field_report_select_question, parent, false)
		)
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		with (holder as FieldReportEditSelectQuestionHolder) {
			val item = itemList[position] as FieldReportEditSelectQuestionItem
			option.text = item.option
			// The tick is set again from the model on every bind, so a recycled row never keeps
			// the previous option's state.
			checkBox.isChecked = item.isChecked

			// onclick listeners
			checkBox.setOnClickListener {
				// A CheckBox toggles itself before its click listener runs, so isChecked already
				// holds the new value: an unticked box that is tapped reports true.
				callback.checkBoxChange(position, checkBox.isChecked)
			}

			// a click on the row toggles the checkbox state
			layout.setOnClickListener {
				// This listener leaves the box untouched, so the negated current value is the
				// wanted state: an unticked row that is tapped reports true.
				callback.checkBoxChange(position, !checkBox.isChecked)
			}
		}
	}
}
