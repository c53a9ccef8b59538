/*
 * Binds an editable one-line row, filling it with the watched string and putting focus and the
 * cursor at its end. updateText repeats this on the field from the last bind.
 */
package com.calvarix.dflowslope.android.view.forms;

import android.widget.EditText;
import android.widget.RelativeLayout;

import com.calvarix.dflowslope.android.R;

public class UpdatableEditTextFormItem extends TextViewFormItem{
    private EditText etv;
    
    public UpdatableEditTextFormItem(String watchValue) {
        super(watchValue);
    }

    @Override
    public void onBindViewHolder(RelativeLayout relLayout) {
        etv = relLayout.findViewById(R.id.editTextOneLineRow);
        updateText();
    }

    public void updateText(){
        if(etv != null){
            etv.setText(watchValue);
            // Focus first, then the cursor moves to the end so typing appends; for an empty string
            // the selection is at 0.
            etv.requestFocus();
            etv.setSelection(etv.getText().length());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.detail_edit_text;
    }
    

    @Override
    public String getNewValue() {
        return "";
    }
}
