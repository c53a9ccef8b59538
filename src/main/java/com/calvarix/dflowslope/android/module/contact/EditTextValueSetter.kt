/*
 * Callback that writes each text value it receives into the given view-model LiveData field.
 */
package com.calvarix.dflowslope.android.module.contact

import androidx.lifecycle.MutableLiveData

internal class EditTextValueSetter(private val vmValue: MutableLiveData<String?>) : (String) -> Unit
{
    override fun invoke(value: String) {
        vmValue.value = value
    }
}
