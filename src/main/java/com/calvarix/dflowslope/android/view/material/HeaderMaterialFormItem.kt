/*
 * Binds a header row whose text is watchValue passed through ContractUtil.humanizeRootName;
 * getNewValue reads back the raw watchValue, not the displayed text.
 */
package com.calvarix.dflowslope.android.view.material

import android.widget.RelativeLayout
import android.widget.TextView

import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.util.ContractUtil

class HeaderMaterialFormItem(override var watchValue: String) : MaterialFormItem<String, TextView>(watchValue) {

    override fun onBindViewHolder(inputView_holder: RelativeLayout) {
        (inputView_holder.findViewById<TextView>(R.id.header_mat_text_view))?.text = ContractUtil.humanizeRootName(watchValue)
    }

    override fun getNewValue(): String {
        return watchValue
    }

    override fun getLayoutId(): Int {
        return R.layout.header_mat_form_item
    }
}
