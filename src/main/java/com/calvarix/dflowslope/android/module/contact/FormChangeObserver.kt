/*
 * LiveData observer that passes each change of the contact form, together with the fragment's
 * name, title, address fields and street layouts, to BaseContactFormFragment.handleFormChange. It
 * keeps no state of its own. The view references captured at construction are the ones that get
 * updated.
 */
package com.calvarix.dflowslope.android.module.contact

import android.widget.EditText
import android.widget.LinearLayout

import androidx.lifecycle.Observer

import com.calvarix.dflowslope.mobile2.module.contact.view.MbContactForm

class FormChangeObserver(private val fragment:BaseContactFormFragment,
                         private val firstNameEditText: EditText,
                         private val lastNameEditText: EditText,
                         private val nickNameEditText: EditText,
                         private val titleEditText: EditText,
                         private val cityEditText: EditText,
                         private val zipEditText: EditText,
                         private val street1EditText: EditText,
                         private val street2EditText: EditText,
                         private val street3EditText: EditText,
                         private val street3Layout: LinearLayout,
                         private val street2Layout: LinearLayout) : Observer<Any?>
{
    override fun onChanged(data: Any?)
    {
        // The data is cast to MbContactForm without a check, so a null or another type throws
        // here. The street layouts are passed third-then-second to match handleFormChange's
        // parameter order.
        BaseContactFormFragment.handleFormChange(fragment, firstNameEditText, lastNameEditText, nickNameEditText, titleEditText, cityEditText, zipEditText, street1EditText, street2EditText, street3EditText, street3Layout, street2Layout, data as MbContactForm)
    }
}
