/*
 * Binds a spinner of FieldOption entries to the integer listId of a FieldWithOptions. Each bind
 * refills the shared adapter from the current options, selects the entry matching listId, and
 * installs a listener that parses the picked option's id as an Int, writes it back to listId and
 * notifies callback when it changed. The spinner reference is kept in a field so subclasses can
 * reuse it.
 */
package com.calvarix.dflowslope.android.view.material

import android.content.Context
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.util.getIndexOfSpinnerItemInt
import com.calvarix.dflowslope.mobile2.bo.explict.FieldOption
import com.calvarix.dflowslope.mobile2.bo.explict.FieldWithOptions

open class SpinnerMaterialFormItem(
    watch: FieldWithOptions,
    context: Context,
    val title: String = "",
    val subtitle: String = ""
    ) :
    MaterialFormItem<FieldWithOptions, Spinner>(watch) {

    var callback: OnSpinnerChangeListener? = null
    var spinner: AppCompatSpinner? =null
    val adapter: ArrayAdapter<FieldOption> = ArrayAdapter(context, R.layout.spinner_textview_layout)

    override fun getLayoutId(): Int =
        R.layout.material_form_item_spinner

    override fun onBindViewHolder(inputView_holder: RelativeLayout) {
        spinner = inputView_holder.findViewById<AppCompatSpinner>(R.id.material_form_item_spinner_row_spinner)

        // Clearing first keeps repeated binds from duplicating options.
        adapter.clear()
        adapter.addAll(watchValue.options)
        spinner!!.adapter = adapter
        // listId must be non-null when binding starts; a null listId throws here before any
        // listener is set.
        spinner!!.setSelection(getIndexOfSpinnerItemInt(spinner!!,watchValue.listId!!.toInt()))
        spinner!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parentView: AdapterView<*>?, selectedItemView: View?, position: Int, id: Long) {
                var different = false
                try {
                    val selected = parentView!!.getItemAtPosition(position) as FieldOption
                    val selected_id = selected.id.toInt()
                    val currentListId = watchValue.listId
                    // A null stored listId always counts as a change; otherwise equal ids such as
                    // 3 and 3 match and no callback fires.
                    different = (currentListId == null || selected_id != currentListId.toInt())
                    watchValue.listId= selected_id
                }
                catch (e: NumberFormatException){
                    // A non-numeric option id such as "abc" stores -1, but different stays false,
                    // so the listener is not told about it.
                    watchValue.listId= -1
                }

                if (callback != null && different) {
                    callback!!.onChanged(watchValue.listId!!.toInt())
                }
            }

            override fun onNothingSelected(parentView: AdapterView<*>?) {
            }
        }

        inputView_holder.findViewById<TextView>(R.id.form_item_title_label)!!.text = title
        if (subtitle.length > 0) {
            inputView_holder.findViewById<TextView>(R.id.form_item_subtitle_label)!!.apply {
                text = subtitle
                visibility = View.VISIBLE
            }
        }
    }

    interface OnSpinnerChangeListener {
        fun onChanged(listId: Int)
    }

}
