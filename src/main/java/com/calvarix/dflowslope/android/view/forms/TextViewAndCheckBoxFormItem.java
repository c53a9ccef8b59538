/*
 * Binds a row with a title, a text value and a checkbox whose checked, enabled and visible states
 * are fixed at construction. No listener is set on the checkbox and getNewValue returns an empty
 * string, so the row only displays these states.
 */
package com.calvarix.dflowslope.android.view.forms;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvarix.dflowslope.android.R;

public class TextViewAndCheckBoxFormItem extends FormItem<String, TextView>{
    private final String title;
    private boolean checked = false;
    private boolean enabled = false;
    private boolean visible = false;

    public TextViewAndCheckBoxFormItem(String watchValue, String title, boolean checked, boolean enabled, boolean visible) {
        super(watchValue);
        this.checked = checked;
        this.enabled = enabled;
        this.visible = visible;

        this.title = title;
    }

    @Override
    public void onBindViewHolder(RelativeLayout relLayout) {
        TextView tv1 = relLayout.findViewById(R.id.textView2);
        CheckBox cb = relLayout.findViewById(R.id.checkBox1);
        // Each lookup may return null when the layout lacks that id, and each is checked before
        // use.
        TextView titleV = relLayout.findViewById(R.id.checkbox_row_label);
        if(titleV != null) {
            titleV.setText(title);
        }
        if(tv1 != null){
            tv1.setText(watchValue);
        }

        if(cb != null){

            // Checked and enabled are set on every bind in both directions, because a recycled
            // view may still hold another item's states.
            cb.setChecked(checked);
            cb.setEnabled(enabled);
            // Sets GONE when not visible, otherwise VISIBLE, so a reused view shows the right
            // state.
            if(!visible){
                cb.setVisibility(View.GONE);

            } else {
                cb.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.detail_vertical_two_checkbox_row;
    }

    @Override
    public String getNewValue() {
        return "";
    }
}
