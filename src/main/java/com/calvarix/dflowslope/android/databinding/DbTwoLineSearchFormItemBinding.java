/*
 * Abstract base for a two-line building search row: keeps the SearchBuildingFormItem variable and
 * the RelativeLayout with its two text views, each assigned once in the constructor.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.calvarix.dflowslope.android.view.forms.bindable.SearchBuildingFormItem;

public abstract class DbTwoLineSearchFormItemBinding extends ViewDataBinding {

    /**
     * Holds the item last set on the binding; the subclass reads it when rebinding.
     */
    protected SearchBuildingFormItem mBuildingSearch;
    public final RelativeLayout relativelayout1;
    public final TextView searchRowTextview1;
    public final TextView searchRowTextview2;

    protected DbTwoLineSearchFormItemBinding(Object _bindingComponent, View _root, int _localFieldCount, RelativeLayout relativelayout1, TextView searchRowTextview1, TextView searchRowTextview2) {
        super(_bindingComponent, _root, _localFieldCount);
        this.relativelayout1 = relativelayout1;
        this.searchRowTextview1 = searchRowTextview1;
        this.searchRowTextview2 = searchRowTextview2;
    }
}
