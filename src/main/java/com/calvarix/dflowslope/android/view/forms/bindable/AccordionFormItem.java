/*
 * Models a collapsible header row: a title, a count, a numeric type and an optional date and
 * label, plus an expanded flag that picks the arrow icon when the row is bound. setExpanded only
 * records state, and the arrow changes on the next onBindViewHolder. fullTitle is computed once in
 * each constructor from watchValue followed by the count in parentheses.
 */
package com.calvarix.dflowslope.android.view.forms.bindable;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.view.forms.FormItem;

import java.util.Date;
import java.util.List;

public class AccordionFormItem extends FormItem<String, TextView> {

    private TextView tv = null;
    private boolean expanded;
    private final String fullTitle;
    private final int count;
    public final int type;
    /**
     * Starts null; nothing in this class fills it.
     */
    public List<FormItem> invisibleChildren;
    private Date date;
    private String label;

    public AccordionFormItem(String _title, Date _date, int _count, int _type, String _label) {
        super(_title);
        date = _date;
        count = _count;
        type = _type;
        label = _label;
        expanded = false;
        // Built from whatever watchValue holds once the superclass constructor has run.
        fullTitle = watchValue + " (" + count + ")";
    }

    public AccordionFormItem(String _title, int _count, int _type) {
        super("");
        // Set after the super call so fullTitle below uses the title: "Pumps" with count 3 gives
        // "Pumps (3)". date and label stay null with this constructor.
        watchValue = _title;
        count = _count;
        type = _type;
        expanded = false;
        fullTitle = watchValue + " (" + count + ")";
    }

    @Override
    public int getLayoutId() {
        return R.layout.db_accordion_parent;
    }

    @Override
    public void onBindViewHolder(RelativeLayout inputView_holder) {
        // Saved so getTv returns the view from the last bind; it is null before any bind.
        tv = inputView_holder.findViewById(R.id.itemTextView);

        if (isExpanded()) {
            tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_expand_less_white, 0,0,0);
        }
        else {
            tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_expand_more_white, 0,0,0);
        }
    }

    @Override
    public String getNewValue() {
        return watchValue;
    }

    public Date getDate() {
        return date;
    }

    public String getLabel() {
        return label;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public TextView getTv() {
        return tv;
    }

    public String getFullTitle() {
        return fullTitle;
    }
}
