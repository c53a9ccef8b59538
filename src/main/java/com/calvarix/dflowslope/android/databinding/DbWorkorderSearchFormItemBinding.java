/*
 * Abstract base for a work-order search row: keeps the SearchWorkorderFormItem variable and seven
 * views, the work-order RelativeLayout and six text views for building name and address, ids, date
 * and status, each set once in the constructor.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.calvarix.dflowslope.android.view.forms.bindable.SearchWorkorderFormItem;

public abstract class DbWorkorderSearchFormItemBinding extends ViewDataBinding {

    protected SearchWorkorderFormItem mWorkOrderSearch;
    public final TextView bldgaddressTextview;
    public final TextView bldgnameTextview;

    public final TextView woaltidTextview;
    public final TextView wodateTextview;
    public final TextView woidTextview;
    public final RelativeLayout workorderLayout;
    public final TextView wostatusTextview;

    /**
     * Views arrive in the order of this parameter list, so a subclass must pass each view at its
     * matching position; _localFieldCount goes to ViewDataBinding to size its observable slots.
     */
    protected DbWorkorderSearchFormItemBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView bldgaddressTextview, TextView bldgnameTextview, LinearLayout leftLinearLayout, RelativeLayout relativeLayout1, View separator1, RelativeLayout topRowLayout, TextView woaltidTextview, TextView wodateTextview, TextView woidTextview, RelativeLayout workorderLayout, TextView wostatusTextview) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bldgaddressTextview = bldgaddressTextview;
        this.bldgnameTextview = bldgnameTextview;

        this.woaltidTextview = woaltidTextview;
        this.wodateTextview = wodateTextview;
        this.woidTextview = woidTextview;
        this.workorderLayout = workorderLayout;
        this.wostatusTextview = wostatusTextview;
    }
}
