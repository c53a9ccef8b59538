/*
 * Binds one AccordionHistoryFormItem to a history row: root id and history date fill the two
 * header views, new value and sub-type text fill the two search-row views. Calling
 * setHistoryAccordion or receiving a whole-object change notice from the item sets bit 0 of
 * mDirtyFlags, invalidateAll sets bit 1, and each schedules a rebind. On the next pass
 * executeBindings snapshots and clears the flags under lock, and any set bit makes it read all
 * four getters and write all four views.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.View;

import com.calvarix.dflowslope.android.R;

public class DbHistoryAccordionChildBindingImpl extends DbHistoryAccordionChildBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Neither the top row nor the separator carries an expression, so both are found by
        // resource id and put into slots 5 and 6.
        sViewsWithIds.put(R.id.top_row_layout, 5);
        sViewsWithIds.put(R.id.separator1, 6);
    }

    public DbHistoryAccordionChildBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Seven slots: 0 historyLayout, 1 and 2 the header views, 3 and 4 the search-row views, 5
        // and 6 the id-only views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private DbHistoryAccordionChildBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot indices are reordered to match the base constructor: historyLayout comes third from
        // slot 0, and the two id-only views come last from slots 6 then 5.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.view.View) bindings[6]
            , (android.widget.LinearLayout) bindings[5]
            );
        this.headerLeftTextview.setTag(null);
        this.headerRightTextview.setTag(null);
        this.historyLayout.setTag(null);
        this.searchRowTextview1.setTag(null);
        this.searchRowTextview2.setTag(null);
        setRootTag(root);
        // Overwrites the all-ones initial flags with 0x2 and schedules the first pass, so all four
        // views are set, to empty text if no item exists yet.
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
        // Any id other than 9 returns false so the caller can tell this layout lacks that
        // variable; an object of another type under id 9 fails the cast.
        boolean variableSet = true;
        // 9 is the binding variable id of historyAccordion
        if (9 == variableId) {
            setHistoryAccordion((com.calvarix.dflowslope.android.view.forms.bindable.AccordionHistoryFormItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setHistoryAccordion(com.calvarix.dflowslope.android.view.forms.bindable.AccordionHistoryFormItem HistoryAccordion) {
        // Registering under local field 0 routes the item's change notices to onFieldChange with
        // localFieldId 0.
        updateRegistration(0, HistoryAccordion);
        this.mHistoryAccordion = HistoryAccordion;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeHistoryAccordion((com.calvarix.dflowslope.android.view.forms.bindable.AccordionHistoryFormItem) object, fieldId);
        }
        return false;
    }
    private boolean onChangeHistoryAccordion(com.calvarix.dflowslope.android.view.forms.bindable.AccordionHistoryFormItem HistoryAccordion, int fieldId) {
        // Only the whole-object notice (field id 0) dirties the row and returns true to request a
        // rebind; other ids return false.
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
            // Because the flags are read and reset in one locked step, bits set by a concurrent
            // setter survive into the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.calvarix.dflowslope.android.view.forms.bindable.AccordionHistoryFormItem historyAccordion = mHistoryAccordion;
        java.lang.String historyAccordionRootIdString = null;
        java.lang.String historyAccordionNewValue = null;
        java.lang.String historyAccordionHistoryDate = null;
        java.lang.String historyAccordionSubTypeText = null;

        // Example: flags 0x2 after construction, then setHistoryAccordion ORs in 0x1 for 0x3;
        // non-zero under mask 0x3, so all four getters run; flags are 0 afterwards until the next
        // change.
        if ((dirtyFlags & 0x3L) != 0) {



            if (historyAccordion != null) {
                // read historyAccordion.rootIdString
                historyAccordionRootIdString = historyAccordion.getRootIdString();
                // read historyAccordion.newValue
                historyAccordionNewValue = historyAccordion.getNewValue();
                // read historyAccordion.historyDate
                historyAccordionHistoryDate = historyAccordion.getHistoryDate();
                // read historyAccordion.subTypeText
                historyAccordionSubTypeText = historyAccordion.getSubTypeText();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // A null item leaves all four strings null, so all four views are cleared at once.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.headerLeftTextview, historyAccordionRootIdString);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.headerRightTextview, historyAccordionHistoryDate);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.searchRowTextview1, historyAccordionNewValue);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.searchRowTextview2, historyAccordionSubTypeText);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): HistoryAccordion
        flag 1 (0x2L): null
    flag mapping end*/
}
