/*
 * Declares what a string spinner row binding exposes: the content layout and spinner views, fixed
 * at construction, and the adapter and String selection that subclasses store through the two
 * abstract setters.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

public abstract class BindableFormItemSpinnerStringBinding extends ViewDataBinding {
    public final LinearLayout formItemRowContentLayout;
    public final androidx.appcompat.widget.AppCompatSpinner spinnerRowSpinner;
    protected ArrayAdapter mSpinAdapter;
    /**
     * Holds the last value passed to setSelected and may be null. The subclass writes it before
     * requesting a rebind, so getSelected reflects it before the spinner does.
     */
    protected String mSelected;
    protected BindableFormItemSpinnerStringBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout formItemRowContentLayout
        , androidx.appcompat.widget.AppCompatSpinner spinnerRowSpinner
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.formItemRowContentLayout = formItemRowContentLayout;
        this.spinnerRowSpinner = spinnerRowSpinner;
    }
    public abstract void setSpinAdapter(ArrayAdapter SpinAdapter);
    public abstract void setSelected(String Selected);
    /**
     * Read by the data binding layer when it needs the current selection.
     */
    public String getSelected() {
        return mSelected;
    }
}
