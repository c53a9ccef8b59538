/*
 * Declares the list-row binding: two public text views for date and description, plus the bound
 * StuffDataQuickView. The Impl subclass sets the item through setStuffListInfo, and
 * getStuffListInfo reads it back.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvarix.dflowslope.android.module.materialExample.model.StuffDataQuickView;

public abstract class MatExampleRecyclerViewItemBinding extends ViewDataBinding {

    @NonNull
    public final TextView itemDate;

    @NonNull
    public final TextView itemDescription;

    @Bindable
    protected StuffDataQuickView mStuffListInfo;

    protected MatExampleRecyclerViewItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                                TextView itemDate, TextView itemDescription) {
        super(_bindingComponent, _root, _localFieldCount);
        this.itemDate = itemDate;
        this.itemDescription = itemDescription;
    }

    public abstract void setStuffListInfo(@Nullable StuffDataQuickView stuffListInfo);

    @Nullable
    public StuffDataQuickView getStuffListInfo() {
        // Returns whatever the last setStuffListInfo stored, or null if none has been set yet.
        return mStuffListInfo;
    }
}
