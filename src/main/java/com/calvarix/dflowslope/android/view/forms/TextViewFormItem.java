/*
 * Binds a single-line read-only row showing the watched string, and reports an empty string as its
 * new value.
 */
package com.calvarix.dflowslope.android.view.forms;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvarix.dflowslope.android.R;

public class TextViewFormItem extends FormItem<String, TextView>{


    public TextViewFormItem(String watchValue) {
        super(watchValue);
    }

    @Override
    public void onBindViewHolder(RelativeLayout relLayout) {
        // If the layout has no view with this id, the bind leaves the row unchanged.
        TextView tv1 = relLayout.findViewById(R.id.textViewOneLineRow);

        if(tv1 != null){
            tv1.setText(watchValue);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.detail_one_line_row;
    }

    @Override
    public String getNewValue() {
        return "";
    }
}
