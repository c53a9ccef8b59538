/*
 * Abstract base for a library search row: keeps its text view and enclosing relative layout as
 * public fields and holds the SearchLibraryFormItem a subclass shows there.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.calvarix.dflowslope.android.view.forms.bindable.SearchLibraryFormItem;

public abstract class DbLibrarySearchFormItemBinding extends ViewDataBinding {
    public final TextView libraryRowTextview;
    public final RelativeLayout relativeLayout1;

    /**
     * Row item whose new value the subclass writes into libraryRowTextview; null until set.
     */
    protected SearchLibraryFormItem mLibrarySearch;
    protected DbLibrarySearchFormItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView libraryRowTextview, RelativeLayout relativeLayout1
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.libraryRowTextview = libraryRowTextview;
        this.relativeLayout1 = relativeLayout1;
    }
}
