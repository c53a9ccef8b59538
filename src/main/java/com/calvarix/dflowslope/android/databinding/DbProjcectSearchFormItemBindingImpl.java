/*
 * Fills a project search row from a SearchProjectFormItem: sales status date, root id, name and
 * sales status go to four text views. setProjectSearch or a whole-item change sets bit 0x1 of
 * mDirtyFlags, and invalidateAll sets 0x2. executeBindings clears both under the lock and rereads
 * all four getters whenever either bit was set. The root id is an Integer, so it is turned into
 * text only when present.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.View;

import com.calvarix.dflowslope.android.R;

public class DbProjcectSearchFormItemBindingImpl extends DbProjcectSearchFormItemBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Resource ids fill slots 5 to 8 of the 9-slot view array; slots 0 to 4 hold the row layout
     * and the four text views.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.top_row_layout, 5);
        sViewsWithIds.put(R.id.separator1, 6);
        sViewsWithIds.put(R.id.relativeLayout1, 7);
        sViewsWithIds.put(R.id.separator2, 8);
    }

    public DbProjcectSearchFormItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private DbProjcectSearchFormItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 is the name view, 2 the id, 3 the status and 4 the date. Parameter order differs
        // from slot order, so each cast must stay paired with its parameter.
        super(bindingComponent, root, 1
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.view.View) bindings[6]
            , (android.view.View) bindings[8]
            , (android.widget.RelativeLayout) bindings[5]
            );
        this.mainProjectItemLayout.setTag(null);
        this.prjdateTextview.setTag(null);
        this.prjidTextview.setTag(null);
        this.prjnameTextview.setTag(null);
        this.prjstatusTextview.setTag(null);
        setRootTag(root);
        // The constructor ends with a full invalidation so the first pass runs even before an item
        // is set.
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
        // Only id 14 is accepted, and its value must be a SearchProjectFormItem or the cast
        // throws.
        if (14 == variableId) {
            setProjectSearch((com.calvarix.dflowslope.android.view.forms.bindable.SearchProjectFormItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setProjectSearch(com.calvarix.dflowslope.android.view.forms.bindable.SearchProjectFormItem ProjectSearch) {
        // Registering in slot 0 replaces any earlier item's listener. Setting bit 0x1 before
        // requestRebind makes the pending pass pick up the new item.
        updateRegistration(0, ProjectSearch);
        this.mProjectSearch = ProjectSearch;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeProjectSearch((com.calvarix.dflowslope.android.view.forms.bindable.SearchProjectFormItem) object, fieldId);
        }
        return false;
    }
    private boolean onChangeProjectSearch(com.calvarix.dflowslope.android.view.forms.bindable.SearchProjectFormItem ProjectSearch, int fieldId) {
        // Only fieldId 0 marks the row dirty; changes reported for other property ids return
        // false.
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
        // The flags are copied and zeroed together, so a change after this point sets a new bit
        // and schedules its own pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Integer projectSearchRootId = null;
        java.lang.String projectSearchRootIdToString = null;
        java.lang.String projectSearchSalesStatus = null;
        java.lang.String projectSearchNewValue = null;
        java.lang.String projectSearchSalesStatusDate = null;
        com.calvarix.dflowslope.android.view.forms.bindable.SearchProjectFormItem projectSearch = mProjectSearch;

        if ((dirtyFlags & 0x3L) != 0) {



                if (projectSearch != null) {
                    // read projectSearch.rootId
                    projectSearchRootId = projectSearch.getRootId();
                    // read projectSearch.salesStatus
                    projectSearchSalesStatus = projectSearch.getSalesStatus();
                    // read projectSearch.newValue
                    projectSearchNewValue = projectSearch.getNewValue();
                    // read projectSearch.salesStatusDate
                    projectSearchSalesStatusDate = projectSearch.getSalesStatusDate();
                }


                // A null item or a null id both leave the id text null. Example: getRootId()
                // returning 42 gives "42", while null skips toString and so avoids a
                // NullPointerException.
                if (projectSearchRootId != null) {
                    // read projectSearch.rootId.toString()
                    projectSearchRootIdToString = projectSearchRootId.toString();
                }
        }
        // Each setText runs on every pass that has either bit set; a null value shows an empty
        // text view.
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.prjdateTextview, projectSearchSalesStatusDate);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.prjidTextview, projectSearchRootIdToString);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.prjnameTextview, projectSearchNewValue);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.prjstatusTextview, projectSearchSalesStatus);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
