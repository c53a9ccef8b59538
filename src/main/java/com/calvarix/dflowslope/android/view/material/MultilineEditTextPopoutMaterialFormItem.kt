/*
 * Reuses the pop-out editing row unchanged except for the layout it inflates. It defaults
 * callbackNumber to -1 and title, subtitle and hint to empty strings, which in the parent's
 * binding hides the title block and leaves the hint unset.
 */
package com.calvarix.dflowslope.android.view.material

import android.app.Activity

import androidx.fragment.app.Fragment

import com.calvarix.dflowslope.android.R

class MultilineEditTextPopoutMaterialFormItem(watch: String,
                                              fragment: Fragment?,
                                              activity: Activity?,
                                              callbackNumber: Int = -1,
                                              title: String = "",
                                              subtitle: String = "",
                                              hint: String = "") : EditTextPopoutMaterialFormItem(watch, fragment, activity, callbackNumber, title, subtitle, hint) {

    override fun getLayoutId(): Int {
        return R.layout.material_form_item_vertical_aligned_clickable_row
    }
}
