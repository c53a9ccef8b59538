/*
 * Implements the first fragment's binding. It maps the layout's views once, then copies
 * StuffData.coolStuff into the bound text view whenever the object is replaced or everything is
 * invalidated. Setters and invalidateAll only set bits in mDirtyFlags and request a rebind.
 * executeBindings later takes and clears those bits and writes the view. Bit 1 means the StuffData
 * reference changed, and bit 2 means a full refresh.
 */
package com.calvarix.dflowslope.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.module.materialExample.model.StuffData;

public class MatExampleFragOneBindingImpl extends MatExampleFragOneBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // frag1_text goes to slot 2 of the three-slot bindings array. Slots 0 and 1, the root and
        // the bound text view, are filled by mapBindings from the layout's tagged views.
        sViewsWithIds.put(R.id.frag1_text, 2);
    }

    @NonNull
    private final RelativeLayout mboundView0;

    @NonNull
    private final TextView mboundView1;

    /**
     * Starts with all bits set, but the constructor's invalidateAll immediately replaces this with
     * 2.
     */
    private long mDirtyFlags = -1L;

    public MatExampleFragOneBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private MatExampleFragOneBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (TextView) bindings[2]);

        mboundView0 = (RelativeLayout) bindings[0];
        mboundView0.setTag(null);
        mboundView1 = (TextView) bindings[1];
        mboundView1.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs, so it drops a pending bit 1. That is harmless because
            // mask 3 in executeBindings also matches bit 2 and rereads mStuffInfo anyway.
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
        // Only variable id 22 is accepted; any other id leaves the binding unchanged and returns
        // false.
        if (22 == variableId) {
            setStuffInfo((StuffData) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setStuffInfo(@Nullable StuffData StuffInfo) {
        this.mStuffInfo = StuffInfo;
        synchronized (this) {
            mDirtyFlags |= 1;
        }
        notifyPropertyChanged(22);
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
        StuffData StuffInfo = mStuffInfo;
        java.lang.String StuffInfoCoolStuff = null;

        if ((dirtyFlags & 3L) != 0) {

            if (StuffInfo != null) {
                // read StuffInfo.coolStuff
                StuffInfoCoolStuff = StuffInfo.getCoolStuff();
            }
        }
        if ((dirtyFlags & 3L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView1, StuffInfoCoolStuff);
        }
    }
}
