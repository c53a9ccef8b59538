package com.calvarix.dflowslope.android.module.contact

import android.widget.EditText
import android.widget.LinearLayout

import androidx.lifecycle.Observer

import com.calvarix.dflowslope.mobile2.module.contact.view.MbContactForm

/**
 * Forwards every form change to handleFormChange together with the fixed fields and layouts
 * captured here.
 */
class FormChangeObserver(private val fragment:BaseContactFormFragment,
                         private val editText1: EditText,
                         private val editText2: EditText,
                         private val editText3: EditText,
                         private val editText4: EditText,
                         private val editText5: EditText,
                         private val editText6: EditText,
                         private val editText7: EditText,
                         private val editText8: EditText,
                         private val editText9: EditText,
                         private val layout1: LinearLayout,
                         private val layout2: LinearLayout) : Observer<Any?>
{
    override fun onChanged(data: Any?)
    {
        // Assumes the observed data only ever holds an MbContactForm. A null or any other value
        // makes the cast throw.
        BaseContactFormFragment.handleFormChange(fragment, editText1, editText2, editText3, editText4, editText5, editText6, editText7, editText8, editText9, layout1, layout2, data as MbContactForm)
    }
}
