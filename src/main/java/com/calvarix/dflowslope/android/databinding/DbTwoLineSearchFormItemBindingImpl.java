/*
 * Shows a building's name and address on two lines from a SearchBuildingFormItem.
 * setBuildingSearch or a whole-item change sets bit 0x1 of mDirtyFlags, and invalidateAll sets
 * 0x2. After clearing the flags under the lock, executeBindings rereads both getters when either
 * bit was set and writes them to the two text views.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.View;

public class DbTwoLineSearchFormItemBindingImpl extends DbTwoLineSearchFormItemBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;

    public DbTwoLineSearchFormItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // mapBindings fills a 3-slot array: slot 0 is the RelativeLayout, and slots 1 and 2 are
        // the first and second text lines.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private DbTwoLineSearchFormItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.relativelayout1.setTag(null);
        this.searchRowTextview1.setTag(null);
        this.searchRowTextview2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Assigning 0x2 discards any pending 0x1, which has no effect because executeBindings treats
     * the two bits alike.
     */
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
        // Only id 2 is accepted; any other id returns false.
        if (2 == variableId) {
            setBuildingSearch((com.calvarix.dflowslope.android.view.forms.bindable.SearchBuildingFormItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setBuildingSearch(com.calvarix.dflowslope.android.view.forms.bindable.SearchBuildingFormItem BuildingSearch) {
        // Registers the new item in slot 0, stores it, sets bit 0x1, then notifies id 2 and
        // schedules a rebind; a null item is allowed.
        updateRegistration(0, BuildingSearch);
        this.mBuildingSearch = BuildingSearch;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeBuildingSearch((com.calvarix.dflowslope.android.view.forms.bindable.SearchBuildingFormItem) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBuildingSearch(com.calvarix.dflowslope.android.view.forms.bindable.SearchBuildingFormItem BuildingSearch, int fieldId) {
        // Only fieldId 0 marks the row dirty; other property ids return false and cause no rebind.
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
        // Example: construction plus setBuildingSearch leaves 0x3. The copy is 0x3, the field
        // becomes 0, and the mask test below passes.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String buildingSearchBuildingName = null;
        java.lang.String buildingSearchBuildingAddress = null;
        com.calvarix.dflowslope.android.view.forms.bindable.SearchBuildingFormItem buildingSearch = mBuildingSearch;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null item leaves both lines null, which blanks both text views.
                if (buildingSearch != null) {
                    // read buildingSearch.buildingName
                    buildingSearchBuildingName = buildingSearch.getBuildingName();
                    // read buildingSearch.buildingAddress
                    buildingSearchBuildingAddress = buildingSearch.getBuildingAddress();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.searchRowTextview1, buildingSearchBuildingName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.searchRowTextview2, buildingSearchBuildingAddress);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
