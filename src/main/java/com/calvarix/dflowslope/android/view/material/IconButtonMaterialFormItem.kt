/*
 * Binds a row that shows watchValue as its label and attaches the given click listener to the
 * content layout, so the whole row area receives taps, not only the text; a null listener is
 * passed through unchanged.
 */
package com.calvarix.dflowslope.android.view.material

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.calvarix.dflowslope.android.R

class IconButtonMaterialFormItem(watch: String,
                                 private val clickListener: View.OnClickListener?) :
    MaterialFormItem<String, TextView>(watch) {

    override fun onBindViewHolder(inputView_holder: RelativeLayout) {
        (inputView_holder.findViewById(R.id.mat_form_item_icon_row_text_view) as TextView?)?.apply {
            text = watchValue
        }
        (inputView_holder.findViewById(R.id.icon_form_item_row_content_layout) as LinearLayout).apply {
            setOnClickListener(clickListener)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.material_form_item_icon_row
    }
}
