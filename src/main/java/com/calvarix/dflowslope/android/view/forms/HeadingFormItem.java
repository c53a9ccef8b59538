/*
 * Section header row that shows its text in textView1.
 */
package com.calvarix.dflowslope.android.view.forms;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvarix.dflowslope.android.R;

public class HeadingFormItem extends FormItem<String,TextView> {

    public HeadingFormItem(String text) {
        // The empty string passed up is replaced at once, so watchValue ends up equal to text.
        super("");
        watchValue = text;
    }

    @Override
    public void onBindViewHolder(RelativeLayout inputView_holder) {
        TextView tv = (TextView) inputView_holder.findViewById(R.id.textView1);
        if(tv != null) tv.setText(watchValue);
    }

    @Override
    public int getLayoutId() {
        return R.layout.section_header_row;
    }

    @Override
    public String getNewValue() {
        return (String) watchValue;
    }
}
