/*
 * Declares what a parent-int spinner row binding exposes: the content layout and spinner views,
 * fixed at construction, and the adapter and int selection that subclasses store through the two
 * abstract setters.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

public abstract class BindableFormItemSpinnerParentIntBinding extends ViewDataBinding {
    public final LinearLayout formItemRowContentLayout;
    public final androidx.appcompat.widget.AppCompatSpinner spinnerRowSpinner;
    protected ArrayAdapter mSpinAdapter;
    /**
     * Holds the last value passed to setSelected, which the subclass assigns before requesting a
     * rebind. getSelected can therefore return it before the spinner has been updated.
     */
    protected int mSelected;
    protected BindableFormItemSpinnerParentIntBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout formItemRowContentLayout
        , androidx.appcompat.widget.AppCompatSpinner spinnerRowSpinner
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.formItemRowContentLayout = formItemRowContentLayout;
        this.spinnerRowSpinner = spinnerRowSpinner;
    }
    public abstract void setSpinAdapter(ArrayAdapter SpinAdapter);
    public abstract void setSelected(int Selected);
    /**
     * Read by the data binding layer when it needs the current selection.
     */
    public int getSelected() {
        return mSelected;
    }
}
