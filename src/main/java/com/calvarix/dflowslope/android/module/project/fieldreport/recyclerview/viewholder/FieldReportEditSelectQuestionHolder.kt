/*
 * Holds the option label, row layout and checkbox for one select-question option, each looked up
 * once when the holder is created.
 */
package com.calvarix.dflowslope.android.module.project.fieldreport.recyclerview.viewholder

import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvarix.dflowslope.android.R

class FieldReportEditSelectQuestionHolder(view: View) : RecyclerView.ViewHolder(view) {
	val option: TextView = itemView.findViewById(R.id.select_option)
	val layout: LinearLayout = itemView.findViewById(R.id.edit_select_row_content_layout)
	val checkBox: CheckBox = itemView.findViewById(R.id.select_option_checkbox)

	/**
	 * Receives the adapter position and the checked state the user asked for.
	 */
	interface SelectRowClick {
		fun checkBoxChange(position: Int, isChecked: Boolean)
	}
}
