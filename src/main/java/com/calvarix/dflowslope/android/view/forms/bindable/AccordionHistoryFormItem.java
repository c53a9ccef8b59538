/*
 * A history entry row that reuses the accordion item with its count fixed at 0, so the inherited
 * fullTitle reads like "Inspection (0)". It adds sub-type text, a date string and a root id in
 * both Integer and String form.
 */
package com.calvarix.dflowslope.android.view.forms.bindable;

import android.widget.RelativeLayout;

import com.calvarix.dflowslope.android.R;

public class AccordionHistoryFormItem extends AccordionFormItem {

    private final String subTypeText;
    private final String historyDate;
    private final Integer rootId;
    private final String rootIdString;

    public AccordionHistoryFormItem(int _type, String _typeText, String _subTypeText, String _date, Integer _rootId, String _rootIdString) {
        super(_typeText, 0, _type);
        subTypeText = _subTypeText;
        historyDate = _date;
        rootId = _rootId;
        rootIdString = _rootIdString;
    }

    @Override
    public int getLayoutId() {
        return R.layout.db_history_accordion_child;
    }

    /**
     * Overrides the parent bind with nothing, so no arrow is drawn and getTv stays null for these
     * rows.
     */
    @Override
    public void onBindViewHolder(RelativeLayout inputView_holder) {

    }

    @Override
    public String getNewValue() {
        return watchValue;
    }

    public Integer getRootId() {
        return rootId;
    }

    public String getRootIdString() {
        return rootIdString;
    }

    public String getSubTypeText() {
        return subTypeText;
    }

    public String getHistoryDate() {
        return historyDate;
    }
}
