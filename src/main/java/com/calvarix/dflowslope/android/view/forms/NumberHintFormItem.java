/*
 * Launch row that adds a number badge. The parent supplies the row click and the activity launch.
 * This class fills the badge and sets the label on this layout's own TextView.
 */
package com.calvarix.dflowslope.android.view.forms;

import android.app.Activity;
import android.content.Intent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvarix.dflowslope.android.R;

public class NumberHintFormItem extends TextActivityLaunchFormItem {

    private final String number;
    public NumberHintFormItem(String text, Intent intent, Activity activity,Integer _number) {
        super(text,intent,activity);
        // A null _number stays null, so the badge shows the not-available string.
        this.number = _number == null ? null : "" + _number;
    }

    @Override
    public void onBindViewHolder(RelativeLayout inputView_holder) {
        // The parent looks for itemTextView; this layout's label is textView1, so it is set again
        // below.
        super.onBindViewHolder(inputView_holder);
        TextView tv = (TextView) inputView_holder.findViewById(R.id.textView1);
        tv.setText(watchValue);

        // Neither view is null-checked, so this layout must contain both.
        TextView badge = (TextView) inputView_holder.findViewById(R.id.badge_textview);
        badge.setText(this.number);
        // The badge shows the number unless it is null, "-1" or empty, in which case it shows the
        // not_available string; 5 shows "5", -1 shows not available.
        if(this.number != null && !this.number.equals("-1") && !this.number.equals("")){

        }else{
            badge.setText(R.string.not_available);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.detail_one_line_badge_row;
    }

    @Override
    public String getNewValue() {
        return "";
    }
}
