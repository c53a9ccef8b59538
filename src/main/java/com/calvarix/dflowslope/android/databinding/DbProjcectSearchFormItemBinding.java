/*
 * Abstract base for a project search row: keeps the SearchProjectFormItem variable, the main
 * RelativeLayout and the four text views for date, id, name and status, all set once in the
 * constructor.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.calvarix.dflowslope.android.view.forms.bindable.SearchProjectFormItem;

public abstract class DbProjcectSearchFormItemBinding extends ViewDataBinding {

    protected SearchProjectFormItem mProjectSearch;
    public final RelativeLayout mainProjectItemLayout;
    public final TextView prjdateTextview;
    public final TextView prjidTextview;
    public final TextView prjnameTextview;
    public final TextView prjstatusTextview;

    /**
     * Views arrive in this parameter order, so a subclass must pass each one at its matching
     * position; _localFieldCount goes to ViewDataBinding to size its observable slots.
     */
    protected DbProjcectSearchFormItemBinding(Object _bindingComponent, View _root, int _localFieldCount, RelativeLayout mainProjectItemLayout, TextView prjdateTextview, TextView prjidTextview, TextView prjnameTextview, TextView prjstatusTextview, RelativeLayout relativeLayout1, View separator1, View separator2, RelativeLayout topRowLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.mainProjectItemLayout = mainProjectItemLayout;
        this.prjdateTextview = prjdateTextview;
        this.prjidTextview = prjidTextview;
        this.prjnameTextview = prjnameTextview;
        this.prjstatusTextview = prjstatusTextview;
    }
}
