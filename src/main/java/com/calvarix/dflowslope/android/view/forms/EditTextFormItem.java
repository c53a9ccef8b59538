/*
 * Single-line editable text row. On bind it fills the field from watchValue, takes focus and puts
 * the cursor at the end. updateText repeats these steps on the bound field after watchValue
 * changes.
 */
package com.calvarix.dflowslope.android.view.forms;

import android.widget.EditText;
import android.widget.RelativeLayout;

import com.calvarix.dflowslope.android.R;

public class EditTextFormItem extends FormItem<String,EditText> {

    private EditText editTextView;
    public EditTextFormItem(String text) {
        super(text);
    }

    @Override
    public void onBindViewHolder(RelativeLayout inputView_holder) {
        editTextView = (EditText) inputView_holder.findViewById(R.id.editTextOneLineRow);

        if(editTextView != null) {
            editTextView.setText(watchValue);
            editTextView.requestFocus();
            // A selection at the text length puts the caret after the last character; for "abc"
            // that is position 3.
            editTextView.setSelection(editTextView.getText().length());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.detail_edit_text;
    }

    public void updateText(Boolean scroll){
        if(this.editTextView != null) {
            // Does nothing until a bind has stored editTextView.
            editTextView.setText(watchValue);
            editTextView.requestFocus();
            editTextView.setSelection(editTextView.getText().length());
        }
    }

    @Override
    public String getNewValue() {
        return "";
    }


}
