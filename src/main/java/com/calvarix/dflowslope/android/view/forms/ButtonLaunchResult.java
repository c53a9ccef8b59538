/*
 * Each bind sets the button's title from the watched value, applies the optional background and
 * attaches a listener built once in the constructor, so every press starts the same intent under
 * the same request code; the row reports an empty new value.
 */
package com.calvarix.dflowslope.android.view.forms;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.calvarix.dflowslope.android.R;

/**
 * Form row drawn as a button titled with the watched value; pressing it starts an activity for a
 * result under the given request code.
 */
public class ButtonLaunchResult extends FormItem<String, Button> {
    private final View.OnClickListener clickListener;
    /**
     * 0 keeps the layout's own button background.
     */
    private final int backgroundDrawable;

    public ButtonLaunchResult(String watchValue, final Intent intent, final Activity activity, final int requestcode) {
        this(watchValue, intent, activity, requestcode, 0);
    }

    public ButtonLaunchResult(String watchValue, final Intent intent, final Activity activity, final int requestcode, final int backgroundDrawable) {
        super(watchValue);
        this.backgroundDrawable = backgroundDrawable;
        // The intent, activity and request code are captured here; the result returns to that
        // activity's onActivityResult under requestcode.
        this.clickListener = view -> activity.startActivityForResult(intent, requestcode);
    }

    @Override
    public void onBindViewHolder(RelativeLayout relLayout) {
        Button button = relLayout.findViewById(R.id.form_item_button);
        if (button != null) {
            button.setText(watchValue);
            // Skipping 0 matters, since setBackgroundResource(0) would remove the background
            // instead of keeping the layout's.
            if (backgroundDrawable != 0) {
                button.setBackgroundResource(backgroundDrawable);
            }
            button.setOnClickListener(clickListener);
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
