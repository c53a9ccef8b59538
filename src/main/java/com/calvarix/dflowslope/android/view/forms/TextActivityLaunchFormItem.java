/*
 * Row that shows a title and runs a click action on the whole row. The action either starts a
 * given intent from an activity or is a listener supplied by the caller. getTv exposes the label
 * stored by the last bind.
 */
package com.calvarix.dflowslope.android.view.forms;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvarix.dflowslope.android.R;

public class TextActivityLaunchFormItem extends FormItem<String,TextView> {

    private View.OnClickListener clickListener;
    private TextView tv;

    public TextActivityLaunchFormItem(String title, final Intent intent, final Activity activity){
        super(title);
        // The same Intent object is started on every click.
        clickListener = view -> {
            activity.startActivity(intent);
        };
    }


    public TextActivityLaunchFormItem(String title, View.OnClickListener listener) {
        super(title);
        // A null listener leaves the row with no click action once bound.
        clickListener = listener;
    }

    @Override
    public void onBindViewHolder(RelativeLayout inputView_holder) {
        inputView_holder.setOnClickListener(clickListener);
        // Replaced on each bind, so it is null when the layout has no itemTextView.
        tv = inputView_holder.findViewById(R.id.itemTextView);
        if(tv != null){
            tv.setText(watchValue);
        }
    }

    public TextView getTv() {
        return tv;
    }

    @Override
    public int getLayoutId() {
        return R.layout.form_item_activity_launch;
    }

    @Override
    public String getNewValue() {
        return "";
    }
}
