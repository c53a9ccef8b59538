/*
 * Adapts TextWatcher to a single callback that receives the full current text on each change.
 */
package com.calvarix.dflowslope.android.util

import android.text.Editable
import android.text.TextWatcher

class OnTextChangedWatcher(
    private val update: (String) -> Unit
) : TextWatcher {
    override fun afterTextChanged(s: Editable?) = Unit
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
    /**
     * A null CharSequence reaches the callback as an empty string.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = update(s?.toString() ?: "")
}
