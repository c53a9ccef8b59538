/*
 * Writes one SearchLibraryFormItem's new value into a library search row's text view.
 * setLibrarySearch and whole-object change notices from the item set bit 0 of mDirtyFlags,
 * invalidateAll sets bit 1, and both schedule a rebind. executeBindings snapshots and clears the
 * flags under lock and writes the value when either bit was set.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.View;

public class DbLibrarySearchFormItemBindingImpl extends DbLibrarySearchFormItemBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;

    public DbLibrarySearchFormItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Two slots from the binding tags: 0 the relative layout, 1 the text view; no included or
        // id-only views, so both tables are null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private DbLibrarySearchFormItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The text view comes first from slot 1 and the layout second from slot 0, following the
        // base constructor's parameter order.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[1]
            , (android.widget.RelativeLayout) bindings[0]
            );
        this.libraryRowTextview.setTag(null);
        this.relativeLayout1.setTag(null);
        setRootTag(root);
        // Sets the flags to 0x2 and schedules the first pass so the row text is written even
        // before an item exists.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment drops a pending bit 0, but bit 1 alone still passes the 0x3
                // mask, so nothing is skipped.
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
        // Ids other than 11 return false; a non-SearchLibraryFormItem under id 11 fails the cast.
        boolean variableSet = true;
        // 11 is the binding variable id of librarySearch
        if (11 == variableId) {
            setLibrarySearch((com.calvarix.dflowslope.android.view.forms.bindable.SearchLibraryFormItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setLibrarySearch(com.calvarix.dflowslope.android.view.forms.bindable.SearchLibraryFormItem LibrarySearch) {
        // Registration under local field 0 is what routes the item's notices to onFieldChange.
        updateRegistration(0, LibrarySearch);
        this.mLibrarySearch = LibrarySearch;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Listeners on this binding hear that variable 11 changed; the view itself is written
        // later by executeBindings.
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeLibrarySearch((com.calvarix.dflowslope.android.view.forms.bindable.SearchLibraryFormItem) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLibrarySearch(com.calvarix.dflowslope.android.view.forms.bindable.SearchLibraryFormItem LibrarySearch, int fieldId) {
        // Only the whole-object notice (field id 0) returns true and so leads to a rebind.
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
            // The flags are copied and zeroed in one locked step, so a setter running meanwhile
            // leaves its bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String librarySearchNewValue = null;
        com.calvarix.dflowslope.android.view.forms.bindable.SearchLibraryFormItem librarySearch = mLibrarySearch;

        // Example: 0x2 from construction ORed with 0x1 from the setter gives 0x3; 0x3 & 0x3 is
        // non-zero, so the value is read, and a null item leaves the row text empty.
        if ((dirtyFlags & 0x3L) != 0) {



                if (librarySearch != null) {
                    // read librarySearch.newValue
                    librarySearchNewValue = librarySearch.getNewValue();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.libraryRowTextview, librarySearchNewValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): LibrarySearch
        flag 1 (0x2L): null
    flag mapping end*/
}
