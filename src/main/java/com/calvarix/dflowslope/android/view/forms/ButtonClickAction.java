package com.calvarix.dflowslope.android.view.forms;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.calvarix.dflowslope.android.R;

/**
 * Form row drawn as a button titled with the watched value. A disabled button (or one without a
 * listener) is shown greyed out and does nothing.
 */
public class ButtonClickAction extends FormItem<String, Button> {
    private final boolean enabled;
    private final View.OnClickListener clickListener;

    public ButtonClickAction(String watchValue, boolean enabled, View.OnClickListener clickListener) {
        super(watchValue);
        this.enabled = enabled;
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(RelativeLayout relLayout) {
        Button button = relLayout.findViewById(R.id.form_item_button);
        if (button != null) {
            // setWatchValue changes the title on the next bind.
            button.setText(watchValue);
            button.setEnabled(enabled && clickListener != null);
            button.setOnClickListener(enabled ? clickListener : null);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.form_item_button_row;
    }

    @Override
    public String getNewValue() {
        return "";
    }
}
