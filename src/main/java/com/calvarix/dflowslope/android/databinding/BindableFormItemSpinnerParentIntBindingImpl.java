/*
 * Keeps a RelativeLayout row with an AppCompatSpinner in step with an ArrayAdapter and an int
 * selection, which is exchanged through the ParentInt helper pair. Setters record the value, mark
 * a dirty bit (0x1 for the adapter, 0x2 for the selection, 0x4 for a full refresh) and request a
 * rebind. executeBindings snapshots and clears the bits, then sets the adapter and/or hands the
 * selection and the inverse listener to bindSpinnerValueParentIntBinding. When the user changes
 * the spinner, the listener reads the value back with captureSpinnerValueParentInt and routes it
 * through setSelected.
 */
package com.calvarix.dflowslope.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import com.calvarix.dflowslope.android.util.CustomBindingPropertiesUtilKt;

public class BindableFormItemSpinnerParentIntBindingImpl extends BindableFormItemSpinnerParentIntBinding  {

    /**
     * Both are null, so mapBindings receives no include table or id lookup for this layout.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    private final RelativeLayout mboundView0;
    // Inverse binding: writes the spinner's current value back into mSelected
    private InverseBindingListener spinnerRowSpinnerspinnerValueParentIntAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            int captureSpinnerValueParentInt = CustomBindingPropertiesUtilKt.captureSpinnerValueParentInt(spinnerRowSpinner);
            BindableFormItemSpinnerParentIntBindingImpl binding = BindableFormItemSpinnerParentIntBindingImpl.this;
            int old = binding.mSelected;
            if (binding != null) {
                binding.setSelected(captureSpinnerValueParentInt);
            }
        }
    };
    /**
     * -1 sets every bit until the constructor's invalidateAll narrows it to 0x4.
     */
    private long mDirtyFlags = -1L;

    public BindableFormItemSpinnerParentIntBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Five slots: the root, the content layout, the spinner, and two optional included rows at
        // indexes 3 and 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private BindableFormItemSpinnerParentIntBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (androidx.appcompat.widget.AppCompatSpinner) bindings[2]
            );
        this.formItemRowContentLayout.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // The included rows may be absent. When present they are bound by their own classes, and
        // nothing keeps the result.
        if (bindings[4] != null) {
            DividerLineForBindableFormItemBinding.bind((View) bindings[4]);
        }
        if (bindings[3] != null) {
            TitleSubtitleForBindableFormItemBinding.bind((View) bindings[3]);
        }
        this.spinnerRowSpinner.setTag(null);
        setRootTag(root);
        // Requires that the adapter and selection fields be in place before the first pass, which
        // uses 0x4 and so applies both.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites rather than ORs, because 0x4 alone triggers both branches of
                // executeBindings.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Unknown ids return false. Id 16 is cast to Integer and unboxed, so a null there throws.
        if (17 == variableId) {
            setSpinAdapter((ArrayAdapter) variable);
        }
        else if (16 == variableId) {
            setSelected((Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSpinAdapter(ArrayAdapter SpinAdapter) {
        this.mSpinAdapter = SpinAdapter;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }
    @Override
    public void setSelected(int Selected) {
        this.mSelected = Selected;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed inside the lock, so a concurrent setter's bit survives
        // for the following pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        android.widget.ArrayAdapter spinAdapter = mSpinAdapter;
        int selected = mSelected;
        // Example: setSpinAdapter alone leaves 0x1. 0x1 & 0x5 is 1, so the adapter is set, and 0x1
        // & 0x6 is 0, so the selection helper is skipped.
        if ((dirtyFlags & 0x5L) != 0) {
            this.spinnerRowSpinner.setAdapter(spinAdapter);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            com.calvarix.dflowslope.android.util.CustomBindingPropertiesUtilKt.bindSpinnerValueParentIntBinding(this.spinnerRowSpinner, selected, spinnerRowSpinnerspinnerValueParentIntAttrChanged);
        }
    }
}
