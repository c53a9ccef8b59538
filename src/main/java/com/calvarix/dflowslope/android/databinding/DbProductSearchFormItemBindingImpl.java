/*
 * Fills the product search row's single text view with the newValue of a SearchProductFormItem.
 * Setting the item, or a whole-object change notified by it, sets bit 0x1 of mDirtyFlags, and
 * invalidateAll sets 0x2. executeBindings takes and clears the flags under the lock and, if either
 * bit was set, writes newValue to libraryRowTextview.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.View;

public class DbProductSearchFormItemBindingImpl extends DbProductSearchFormItemBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * No views are looked up by resource id for this row.
     */
    private static final android.util.SparseIntArray sViewsWithIds = null;

    public DbProductSearchFormItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private DbProductSearchFormItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // In the 2-slot array, slot 1 is the text view and slot 0 the RelativeLayout, matching the
        // base constructor's parameter order.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[1]
            , (android.widget.RelativeLayout) bindings[0]
            );
        this.libraryRowTextview.setTag(null);
        this.relativeLayout1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only id 13 is accepted; any other id returns false without changing anything.
        if (13 == variableId) {
            setProductSearch((com.calvarix.dflowslope.android.view.forms.bindable.SearchProductFormItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setProductSearch(com.calvarix.dflowslope.android.view.forms.bindable.SearchProductFormItem ProductSearch) {
        // Registering in slot 0 first lets later change notifications from the item reach
        // onFieldChange. The dirty bit is set before requestRebind so the scheduled pass sees it.
        updateRegistration(0, ProductSearch);
        this.mProductSearch = ProductSearch;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeProductSearch((com.calvarix.dflowslope.android.view.forms.bindable.SearchProductFormItem) object, fieldId);
        }
        return false;
    }
    private boolean onChangeProductSearch(com.calvarix.dflowslope.android.view.forms.bindable.SearchProductFormItem ProductSearch, int fieldId) {
        // Only fieldId 0 dirties the row; other property ids are ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String productSearchNewValue = null;
        com.calvarix.dflowslope.android.view.forms.bindable.SearchProductFormItem productSearch = mProductSearch;

        // Example: after setProductSearch the flags hold 0x1, and 0x1 & 0x3 is nonzero, so
        // newValue is read and written. A null item writes null, which leaves the text view empty.
        if ((dirtyFlags & 0x3L) != 0) {



                if (productSearch != null) {
                    // read productSearch.newValue
                    productSearchNewValue = productSearch.getNewValue();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.libraryRowTextview, productSearchNewValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
