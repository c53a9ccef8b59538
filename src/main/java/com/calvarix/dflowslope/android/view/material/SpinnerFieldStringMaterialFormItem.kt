/*
 * Binds a spinner of FieldOption entries from a FieldWithOptions, storing the chosen option's
 * string id in the watched value's value property rather than in a numeric list id. Options are
 * added to the inherited adapter once in init. Binding attaches that adapter, restores the
 * selection by matching the stored id, then listens for changes and notifies stringCallback only
 * when the id really differs. This override does not call the parent's binding, so the parent's
 * listId handling and callback are not involved here.
 */
package com.calvarix.dflowslope.android.view.material

import android.content.Context
import android.view.View
import android.widget.AdapterView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.mobile2.bo.explict.FieldOption
import com.calvarix.dflowslope.mobile2.bo.explict.FieldWithOptions

class SpinnerFieldStringMaterialFormItem(
    watch: FieldWithOptions,
    context: Context,
    title: String = "",
    subtitle: String = ""
) : SpinnerMaterialFormItem(watch, context, title, subtitle) {

    var stringCallback: OnSpinnerStringChangeListener? = null

    init {
        this.adapter.addAll(watch.options)
    }

    override fun onBindViewHolder(inputView_holder: RelativeLayout) {
        spinner = inputView_holder.findViewById<AppCompatSpinner>(R.id.material_form_item_spinner_row_spinner)

        spinner?.apply {
            adapter = this@SpinnerFieldStringMaterialFormItem.adapter
            val initstr: String? = watchValue.value
            if (null != initstr) {
                val initn: Int = getIndexOfSpinnerItemFieldString(initstr)
                this.setSelection(initn)
            }
            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parentView: AdapterView<*>?, selectedItemView: View?, position: Int, id: Long) {

                    val selected = parentView!!.getItemAtPosition(position) as FieldOption
                    // Compared before assignment, so restoring the same selection, as after
                    // setSelection during binding, stores the id again without firing the
                    // listener.
                    val changed = selected.id != watchValue.value

                    watchValue.value = selected.id

                    if (stringCallback != null && changed) {
                        stringCallback!!.onChanged(watchValue.value)
                    }
                }

                override fun onNothingSelected(parentView: AdapterView<*>?) {
                }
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

    /**
     * Linear search over the adapter's option ids; i is incremented inside getItem, so a match at
     * position 2 leaves i at 3 and returns 3 - 1 = 2. An empty adapter or no match returns 0,
     * which selects the first option.
     */
    private fun getIndexOfSpinnerItemFieldString(searchID : String): Int {

        var end = spinner!!.adapter.count
        if (end > 0) {
            var i = 0
            while (i < end) {
                var type = spinner!!.adapter.getItem(i++) as FieldOption
                if (type.id == searchID) {
                    return i - 1
                }
            }
        }
        return 0
    }

    interface OnSpinnerStringChangeListener  {
        fun onChanged(value: String)
    }
}
