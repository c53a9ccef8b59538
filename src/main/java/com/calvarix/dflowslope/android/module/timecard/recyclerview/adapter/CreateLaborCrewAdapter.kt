/*
 * Shows crew members as checkbox rows so labor crew members can be picked. Each row shows the
 * employee name and the item's selected flag, and a tap on the box reports the employee id and its
 * new checked state to the callback.
 */
package com.calvarix.dflowslope.android.module.timecard.recyclerview.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.module.base.BaseRecyclerViewAdapter
import com.calvarix.dflowslope.android.module.base.viewholder.CheckboxMaterialRowViewHolder
import com.calvarix.dflowslope.mobile2.module.usercrew.view.adapter.MbUserCrewMemberSelectableView

/**
 * The context parameter is not kept as a property. Rows are inflated from the parent view's
 * context instead.
 */
class CreateLaborCrewAdapter(
        context: Context,
        val callback: CheckboxMaterialRowViewHolder.CheckBoxListener
) : BaseRecyclerViewAdapter<MbUserCrewMemberSelectableView>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.material_form_item_checkbox_row, parent, false)
        return CheckboxMaterialRowViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as CheckboxMaterialRowViewHolder
        val content = itemList[position]
        viewHolder.content.text = content.employeeName
        viewHolder.checkBox.isChecked = content.selected
        // The listener only reports the change and does not write it back to content.selected. The
        // item list must be updated and rebound for later binds to show the new state.
        viewHolder.checkBox.setOnClickListener { checkBox ->
            val id = content.employeeId
            val checked = (checkBox as CheckBox).isChecked
            callback.onCheckBoxChange(id, checked)
        }
    }

}
