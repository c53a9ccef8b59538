/*
 * Abstract base for a history accordion child row: keeps the two header text views, the two
 * search-row text views and historyLayout as public fields, and holds the AccordionHistoryFormItem
 * that a subclass shows in them.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.calvarix.dflowslope.android.view.forms.bindable.AccordionHistoryFormItem;

public abstract class DbHistoryAccordionChildBinding extends ViewDataBinding {
    public final TextView headerLeftTextview;
    public final TextView headerRightTextview;
    public final RelativeLayout historyLayout;
    public final TextView searchRowTextview1;
    public final TextView searchRowTextview2;

    /**
     * Item whose values the subclass writes into the four text views; null until the setter runs.
     */
    protected AccordionHistoryFormItem mHistoryAccordion;
    protected DbHistoryAccordionChildBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView headerLeftTextview, TextView headerRightTextview, RelativeLayout historyLayout, TextView searchRowTextview1, TextView searchRowTextview2, View separator1, LinearLayout topRowLayout
        ) {
        // _localFieldCount sizes the base class's table of observable registrations; the views
        // arrive already mapped from the inflated layout.
        super(_bindingComponent, _root, _localFieldCount);
        this.headerLeftTextview = headerLeftTextview;
        this.headerRightTextview = headerRightTextview;
        this.historyLayout = historyLayout;
        this.searchRowTextview1 = searchRowTextview1;
        this.searchRowTextview2 = searchRowTextview2;
    }
}
