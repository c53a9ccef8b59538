/*
 * Binds a report row that shows a value together with its date and unit text, each placed in its
 * own view when the layout has it.
 */
package com.calvarix.dflowslope.android.view.forms;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvarix.dflowslope.android.R;

public class TextViewReportFormItem extends FormItem<String, TextView>{
    private final String dateText;
    private final String unitText;

    public TextViewReportFormItem(String watchValue, String dateText, String unitText) {
        super(watchValue);
        // Date and unit strings are stored as given and passed to setText unchanged on each bind.
        this.dateText = dateText;
        this.unitText = unitText;
    }

    @Override
    public void onBindViewHolder(RelativeLayout relLayout) {
        TextView detailText = relLayout.findViewById(R.id.detailTextView);
        TextView unitsText = relLayout.findViewById(R.id.unitsView);
        // This local hides the dateText field, so the field has to be read as this.dateText below.
        TextView dateText = relLayout.findViewById(R.id.dateView);
        if(detailText != null){
            detailText.setText(watchValue);
        }
        if(dateText != null){
            dateText.setText(this.dateText);
        }
        if(unitsText != null){
            unitsText.setText(unitText);
        }

        setRelLayout(relLayout);
    }

    // Currently applies no layout changes
    private void setRelLayout(RelativeLayout relLayout){
    }

    @Override
    public int getLayoutId() {
        return R.layout.form_item_report_row;
    }

    @Override
    public String getNewValue() {
        return "";
    }
}
