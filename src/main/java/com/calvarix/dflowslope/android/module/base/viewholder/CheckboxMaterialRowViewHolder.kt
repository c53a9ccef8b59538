package com.calvarix.dflowslope.android.module.base.viewholder

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvarix.dflowslope.android.R

/**
 * Checkbox changes are meant to be reported through CheckBoxListener as the row item's id and the new
 * checked state.
 */
class CheckboxMaterialRowViewHolder(view: View): RecyclerView.ViewHolder(view) {
    val checkBox: CheckBox = view.findViewById(R.id.mat_form_item_checkbox_row_checkbox)
    val content: TextView = view.findViewById(R.id.mat_form_item_checkbox_row__text_view)

    interface CheckBoxListener {
        fun onCheckBoxChange(id: Int, isChecked: Boolean)
    }
}
