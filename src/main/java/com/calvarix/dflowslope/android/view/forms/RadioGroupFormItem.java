/*
 * Radio group row whose value is an index into the group's children. Bind checks the child whose
 * index equals currentValue. In VIEW mode it disables every button, then it attaches the listener.
 * currentValue is fixed at construction, so getNewValue returns the starting index. Later picks
 * reach the caller only through the listener.
 */
package com.calvarix.dflowslope.android.view.forms;

import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.R;

public class RadioGroupFormItem extends FormItem<Integer,RadioGroup> {

    private final Integer currentValue;
    private final String title;
    private final CalvarixApp.MODE mode;
    private final RadioGroup.OnCheckedChangeListener changeListener;

    public RadioGroupFormItem(Integer _watchValue,String _title,CalvarixApp.MODE _mode, RadioGroup.OnCheckedChangeListener listener){
        super(_watchValue);
        this.currentValue = _watchValue;
        this.title = _title;
        this.mode = _mode;
        this.changeListener = listener;
    }

    @Override
    public void onBindViewHolder(RelativeLayout inputView_holder) {
        TextView titleView = (TextView) inputView_holder.findViewById(R.id.textView1);
        RadioGroup rg = (RadioGroup) inputView_holder.findViewById(R.id.radioGroup1);
        if(titleView != null) titleView.setText(title);
        if(rg != null){
            for(int i=0;i<rg.getChildCount();i++){
                // i counts every child, including any that are not RadioButtons, so a value of 2
                // checks the third child.
                if(rg.getChildAt(i) instanceof RadioButton){
                    RadioButton radioButton = (RadioButton) rg.getChildAt(i);
                    // Comparing with the Integer unboxes it, so a null value would throw
                    // NullPointerException.
                    radioButton.setChecked(i == currentValue);
                    if(mode.equals(CalvarixApp.MODE.VIEW)){
                        radioButton.setEnabled(false);
                    }
                }
            }
            // Attached after the loop, so checking buttons during bind does not fire it.
            rg.setOnCheckedChangeListener(changeListener);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.one_vertical_radiogroup_item_row;
    }

    @Override
    public Integer getNewValue() {
        return this.currentValue;
    }
}
