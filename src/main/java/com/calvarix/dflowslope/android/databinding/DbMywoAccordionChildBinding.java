/*
 * Abstract base for an accordion child row tied to an AccordionMyWorkorderFormItem. It keeps eight
 * of the views it is given, seven text views plus workorderLayout, as public final fields for
 * callers and subclasses, and holds the row's item in mMyWorkOrder.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.calvarix.dflowslope.android.view.forms.bindable.AccordionMyWorkorderFormItem;

public abstract class DbMywoAccordionChildBinding extends ViewDataBinding {
    public final TextView areanameTextview;
    public final TextView bldgaddressTextview;
    public final TextView bldgnameTextview;
    public final TextView timeTextview;
    public final TextView woaltidTextview;
    public final TextView woidTextview;
    public final LinearLayout workorderLayout;
    public final TextView wostatusTextview;

    /**
     * Protected so a subclass can assign the item when the variable is set and read it when
     * filling the text views.
     */
    protected AccordionMyWorkorderFormItem mMyWorkOrder;
    protected DbMywoAccordionChildBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView areanameTextview, TextView bldgaddressTextview, TextView bldgnameTextview, RelativeLayout buildingNameLayout, RelativeLayout leftLinearLayout, TextView timeTextview, RelativeLayout titleRelativelayout, RelativeLayout topRowLayout, TextView woaltidTextview, TextView woidTextview, LinearLayout workorderLayout, TextView wostatusTextview
        ) {
        // _localFieldCount sizes the base class's table of observable registrations; the views
        // must already be mapped from the inflated layout before this constructor runs.
        super(_bindingComponent, _root, _localFieldCount);
        this.areanameTextview = areanameTextview;
        this.bldgaddressTextview = bldgaddressTextview;
        this.bldgnameTextview = bldgnameTextview;
        this.timeTextview = timeTextview;
        this.woaltidTextview = woaltidTextview;
        this.woidTextview = woidTextview;
        this.workorderLayout = workorderLayout;
        this.wostatusTextview = wostatusTextview;
    }
}
