/*
 * Binds an inline text field row that keeps its watchValue in step with the field and reports each
 * edit through an optional listener. onBindViewHolder must run first, because it looks up the
 * EditText, stores it in et, fills it from watchValue and installs the listeners; before that, et
 * is null. Each keystroke goes from the TextWatcher into watchValue, then sets the clear button's
 * visibility, then reaches callback. The clear button only empties the field, so clearing reaches
 * watchValue and callback through that same watcher path.
 */
package com.calvarix.dflowslope.android.view.material

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.calvarix.dflowslope.android.R

class EditTextInlineMaterialFormItem(watch: String, val title: String = "", val subtitle: String = "") : MaterialFormItem<String, EditText>(watch) {
    var callback: OnEditTextFormChangeListener? = null
    var et: EditText? = null
        private set

    interface OnEditTextFormChangeListener {
        fun onChanged(newValue: String)
    }

    override fun onBindViewHolder(inputView_holder: RelativeLayout) {
        et = inputView_holder.findViewById(R.id.mat_edit_text_row_edit_text)
        val clearButton = inputView_holder.findViewById<ImageView>(R.id.edit_text_form_item_row_clear_button)
        et?.let { et ->
            et.setText(this.watchValue)
            // With no title, the title block is hidden and the field's right padding moves to the
            // clear button's left side; for example, a right padding of 16 becomes a left padding
            // of 16 on the button, and the field gets no padding.
            if (title.isEmpty()) {
                (inputView_holder.findViewById(R.id.form_title_layout) as LinearLayout).visibility = View.GONE
                val paddingRight = et.paddingRight
                et.setPadding(0, 0, 0, 0)
                (inputView_holder.findViewById(R.id.edit_text_form_item_row_clear_button) as ImageView).setPadding(paddingRight, 0, 0, 0)
            } else {
                (inputView_holder.findViewById(R.id.form_item_title_label) as TextView).text = title
                if (subtitle.isNotEmpty()) {
                    (inputView_holder.findViewById(R.id.form_item_subtitle_label) as TextView).apply {
                        text = subtitle
                        visibility = View.VISIBLE
                    }
                }
            }
            et.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    et.isCursorVisible = false
                    et.clearFocus()
                }
                // Returning false leaves the action unconsumed, so the default editor handling
                // still runs after the cursor is hidden.
                false
            }
            et.setOnClickListener {
                et.isCursorVisible = true
            }
            // The watcher is added after setText, so filling the field from watchValue during
            // binding does not reach callback; only later edits do.
            et.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    watchValue = s.toString()
                    if (s!!.isNotEmpty()) {
                        clearButton?.visibility = View.VISIBLE
                    } else {
                        clearButton?.visibility = View.INVISIBLE
                    }
                    callback?.onChanged(s.toString())
                }
            })
        }
        clearButton?.apply {
            this.setOnClickListener { this@EditTextInlineMaterialFormItem.et?.setText("") }
            if (this@EditTextInlineMaterialFormItem.watchValue.isEmpty()) {
                visibility = View.INVISIBLE
            } else {
                visibility = View.VISIBLE
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.material_form_item_edit_text_inline_row
    }

}
