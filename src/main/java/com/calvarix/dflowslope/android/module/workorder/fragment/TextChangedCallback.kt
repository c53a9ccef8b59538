/*
 * Writes each text change into the given LiveData with setValue and no equality check, so
 * observers hear every call.
 */
package com.calvarix.dflowslope.android.module.workorder.fragment

import androidx.lifecycle.MutableLiveData

internal class TextChangedCallback(private val vmValue: MutableLiveData<String?>
): (String) -> Unit {
    override fun invoke(value: String) { vmValue.value = value }
}
