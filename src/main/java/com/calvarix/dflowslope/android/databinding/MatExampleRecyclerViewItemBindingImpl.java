/*
 * Implements the list-row binding. Setting a StuffDataQuickView records bit 1 in mDirtyFlags,
 * notifies observers and requests a rebind. executeBindings then copies coolStuff into itemDate
 * and description into itemDescription. A null item writes null to both views, since both strings
 * stay null.
 */
package com.calvarix.dflowslope.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.calvarix.dflowslope.android.module.materialExample.model.StuffDataQuickView;

public class MatExampleRecyclerViewItemBindingImpl extends MatExampleRecyclerViewItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // No view is looked up by id. mapBindings fills all three slots, the root and both text
        // views, from the layout's binding tags.
        sViewsWithIds = null;
    }

    @NonNull
    private final LinearLayout mboundView0;

    private long mDirtyFlags = -1L;

    public MatExampleRecyclerViewItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private MatExampleRecyclerViewItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 is the date view and slot 2 the description view; swapping them would show each
        // value in the other field.
        super(bindingComponent, root, 0, (TextView) bindings[1],
                (TextView) bindings[2]);
        this.itemDate.setTag(null);
        this.itemDescription.setTag(null);
        mboundView0 = (LinearLayout) bindings[0];
        mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 23 is accepted; any other id returns false and changes nothing.
        if (23 == variableId) {
            setStuffListInfo((StuffDataQuickView) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setStuffListInfo(@Nullable StuffDataQuickView StuffListInfo) {
        this.mStuffListInfo = StuffListInfo;
        synchronized (this) {
            mDirtyFlags |= 1;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        StuffDataQuickView StuffListInfo = mStuffListInfo;
        java.lang.String StuffListInfoDescription = null;
        java.lang.String StuffListInfoCoolStuff = null;

        // Mask 3 matches bit 1 from setStuffListInfo and bit 2 from invalidateAll. For example,
        // after the constructor the flags are 2, and 2 & 3 is nonzero, so both texts are written
        // on the first pass.
        if ((dirtyFlags & 3L) != 0) {

            if (StuffListInfo != null) {
                // read StuffListInfo.description
                StuffListInfoDescription = StuffListInfo.getDescription();
                // read StuffListInfo.coolStuff
                StuffListInfoCoolStuff = StuffListInfo.getCoolStuff();
            }
        }
        if ((dirtyFlags & 3L) != 0) {

            // coolStuff goes to the date view. Both setText calls sit in one branch, so the two
            // fields change in the same pass.
            TextViewBindingAdapter.setText(this.itemDate, StuffListInfoCoolStuff);
            TextViewBindingAdapter.setText(this.itemDescription, StuffListInfoDescription);
        }
    }
}
