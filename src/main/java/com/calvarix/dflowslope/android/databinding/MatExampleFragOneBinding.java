/*
 * Declares the data-bound view for the first example fragment. It holds the bound StuffData in
 * mStuffInfo, and the Impl subclass implements setStuffInfo to store it and schedule a rebind of
 * the text view.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvarix.dflowslope.android.module.materialExample.model.StuffData;

public abstract class MatExampleFragOneBinding extends ViewDataBinding {

    @Bindable
    protected StuffData mStuffInfo;

    protected MatExampleFragOneBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                       TextView frag1Text) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setStuffInfo(@Nullable StuffData stuffInfo);
}
