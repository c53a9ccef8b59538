/*
 * Shows one HomeModuleFormItem's new value as a home tile's text. setHomeModules and whole-object
 * change notices from the item set bit 0 of mDirtyFlags, invalidateAll sets bit 1, and each
 * schedules a rebind. executeBindings takes and clears the flags under lock and, if either bit was
 * set, writes the value into tileTextView.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.View;

import com.calvarix.dflowslope.android.R;

public class DbHomeScreenBindingImpl extends DbHomeScreenBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The tile image has no expression, so it is found by resource id and placed in slot 2.
        sViewsWithIds.put(R.id.tileImageView, 2);
    }

    public DbHomeScreenBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Three slots: 0 homeLayout, 1 the tile text view, 2 the tile image.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private DbHomeScreenBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The image goes to the base constructor from slot 2 between the layout and text view,
        // matching that constructor's parameter order.
        super(bindingComponent, root, 1
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.homeLayout.setTag(null);
        this.tileTextView.setTag(null);
        setRootTag(root);
        // Replaces the all-ones start value with 0x2 and schedules a pass, so the tile text is
        // written once even before an item is set.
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
        // 10 is the binding variable id of homeModules
        if (10 == variableId) {
            // Returns false for any id but 10; an object of the wrong type under id 10 fails the
            // cast.
            setHomeModules((com.calvarix.dflowslope.android.view.forms.bindable.HomeModuleFormItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setHomeModules(com.calvarix.dflowslope.android.view.forms.bindable.HomeModuleFormItem HomeModules) {
        // Registers the item under local field 0 so its change notices arrive in onFieldChange.
        updateRegistration(0, HomeModules);
        this.mHomeModules = HomeModules;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeHomeModules((com.calvarix.dflowslope.android.view.forms.bindable.HomeModuleFormItem) object, fieldId);
        }
        return false;
    }
    private boolean onChangeHomeModules(com.calvarix.dflowslope.android.view.forms.bindable.HomeModuleFormItem HomeModules, int fieldId) {
        // Field id 0 means the whole object changed; only then is the tile marked dirty and a
        // rebind requested.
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
            // A change that arrives during this pass sets fresh bits after the reset and so
            // triggers another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String homeModulesNewValue = null;
        com.calvarix.dflowslope.android.view.forms.bindable.HomeModuleFormItem homeModules = mHomeModules;

        // Example: 0x2 from construction plus 0x1 from setHomeModules gives 0x3, and any non-zero
        // result under mask 0x3 reads and writes the value.
        if ((dirtyFlags & 0x3L) != 0) {



            // A null item leaves the value null, so the tile text is cleared.
            if (homeModules != null) {
                // read homeModules.newValue
                homeModulesNewValue = homeModules.getNewValue();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tileTextView, homeModulesNewValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): HomeModules
        flag 1 (0x2L): null
    flag mapping end*/
}
