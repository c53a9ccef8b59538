/*
 * Abstract base for a product search row binding: holds the SearchProductFormItem variable and the
 * two views it exposes, a TextView and a RelativeLayout, each assigned once in the constructor.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.calvarix.dflowslope.android.view.forms.bindable.SearchProductFormItem;

public abstract class DbProductSearchFormItemBinding extends ViewDataBinding {

    protected SearchProductFormItem mProductSearch;
    public final TextView libraryRowTextview;
    public final RelativeLayout relativeLayout1;

    /**
     * _localFieldCount goes to ViewDataBinding, which sizes its observable slots from it.
     */
    protected DbProductSearchFormItemBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView libraryRowTextview, RelativeLayout relativeLayout1) {
        super(_bindingComponent, _root, _localFieldCount);
        this.libraryRowTextview = libraryRowTextview;
        this.relativeLayout1 = relativeLayout1;
    }
}
