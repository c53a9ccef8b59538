/*
 * Shows one EventDatesFormItem's new value in a single text view inside a relative layout.
 * setEventDates and whole-object change notices from the item set bit 0 of mDirtyFlags,
 * invalidateAll sets bit 1, and each schedules a rebind. executeBindings later takes and clears
 * the flags under the object's lock and, when either bit was set, copies the value into
 * stringTextview.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.View;

public class DbEventDatesBindingImpl extends DbEventDatesBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;

    public DbEventDatesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // mapBindings walks root and fills a two-slot array from the binding tags: slot 0 is the
        // layout, slot 1 the text view; no included layouts or id-only views exist here, so both
        // tables are null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private DbEventDatesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            );
        this.eventDateLayout.setTag(null);
        this.stringTextview.setTag(null);
        setRootTag(root);
        // The field initializer has already run, so this swaps all-ones for 0x2 and schedules a
        // first pass that writes the text view even before any item is set.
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
        // 5 is the binding variable id of eventDates
        if (5 == variableId) {
            setEventDates((com.calvarix.dflowslope.android.view.forms.bindable.EventDatesFormItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setEventDates(com.calvarix.dflowslope.android.view.forms.bindable.EventDatesFormItem EventDates) {
        updateRegistration(0, EventDates);
        this.mEventDates = EventDates;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeEventDates((com.calvarix.dflowslope.android.view.forms.bindable.EventDatesFormItem) object, fieldId);
        }
        return false;
    }
    private boolean onChangeEventDates(com.calvarix.dflowslope.android.view.forms.bindable.EventDatesFormItem EventDates, int fieldId) {
        // Only field id 0, the whole-object notice, marks the item dirty and returns true so a
        // rebind is requested; a single-property change returns false and leaves the text as it
        // is.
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
            // Reading and clearing together under the lock means a change that lands during this
            // pass sets fresh bits and causes another pass rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String historyAccordionNewValue = null;
        com.calvarix.dflowslope.android.view.forms.bindable.EventDatesFormItem eventDates = mEventDates;

        // Example: after construction the flags are 0x2; setEventDates ORs in 0x1 to give 0x3; 0x3
        // & 0x3 is non-zero, so the value is read and written.
        if ((dirtyFlags & 0x3L) != 0) {



            if (eventDates != null) {
                // read eventDates.newValue
                historyAccordionNewValue = eventDates.getNewValue();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.stringTextview, historyAccordionNewValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): eventDates
        flag 1 (0x2L): null
    flag mapping end*/
}
