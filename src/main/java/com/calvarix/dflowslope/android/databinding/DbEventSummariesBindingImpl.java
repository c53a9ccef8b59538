/*
 * Fills an event-summary row from one EventViewFormItem: its new value goes to the name view, its
 * description to the summary view, and its start and end times to the two time views.
 * setEventSummary and whole-object change notices from the item set bit 0 of mDirtyFlags,
 * invalidateAll sets bit 1, and each schedules a rebind. executeBindings takes and clears the
 * flags under lock and, when either bit is set, reads all four getters and writes all four views.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.View;

import com.calvarix.dflowslope.android.R;

public class DbEventSummariesBindingImpl extends DbEventSummariesBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The colour block has no binding expression, so it is found by resource id and put in
        // slot 5 rather than located through a binding tag.
        sViewsWithIds.put(R.id.colorCodeBlock, 5);
    }
    private final android.widget.RelativeLayout mboundView0;

    public DbEventSummariesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Six slots: 0 is the root layout, 1 to 4 are the text views with expressions, 5 is the
        // colour block.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private DbEventSummariesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's order, not slot order: the colour block comes
        // first from slot 5 and the start time last from slot 1.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[1]
            );
        this.endTimeTextView.setTag(null);
        this.eventNameTextView.setTag(null);
        this.eventSummaryTextView.setTag(null);
        // The root layout is held only here because the base class declares no field for it.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.startTimeTextView.setTag(null);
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
        // 6 is the binding variable id of eventSummary
        if (6 == variableId) {
            setEventSummary((com.calvarix.dflowslope.android.view.forms.bindable.EventViewFormItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setEventSummary(com.calvarix.dflowslope.android.view.forms.bindable.EventViewFormItem EventSummary) {
        updateRegistration(0, EventSummary);
        this.mEventSummary = EventSummary;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Listeners on this binding are told that variable 6 changed, the same id setVariable
        // accepts, before a pass is scheduled.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeEventSummary((com.calvarix.dflowslope.android.view.forms.bindable.EventViewFormItem) object, fieldId);
        }
        return false;
    }
    private boolean onChangeEventSummary(com.calvarix.dflowslope.android.view.forms.bindable.EventViewFormItem EventSummary, int fieldId) {
        // Field id 0 is the whole-object notice; any narrower property id returns false, so no
        // rebind follows.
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
            // Clearing the flags inside the same lock as the read keeps a concurrent setter's bit
            // for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String eventSummaryEventDescription = null;
        java.lang.String eventSummaryNewValue = null;
        java.lang.String eventSummaryEventEndTime = null;
        com.calvarix.dflowslope.android.view.forms.bindable.EventViewFormItem eventSummary = mEventSummary;
        java.lang.String eventSummaryEventStartTime = null;

        // All four values hang off the same two bits, so any change rereads and rewrites all four
        // views; there is no per-property flag.
        if ((dirtyFlags & 0x3L) != 0) {



            // With no item set, all four values stay null and all four views end up empty
            // together.
            if (eventSummary != null) {
                // read eventSummary.eventDescription
                eventSummaryEventDescription = eventSummary.getEventDescription();
                // read eventSummary.newValue
                eventSummaryNewValue = eventSummary.getNewValue();
                // read eventSummary.eventEndTime
                eventSummaryEventEndTime = eventSummary.getEventEndTime();
                // read eventSummary.eventStartTime
                eventSummaryEventStartTime = eventSummary.getEventStartTime();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.endTimeTextView, eventSummaryEventEndTime);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.eventNameTextView, eventSummaryNewValue);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.eventSummaryTextView, eventSummaryEventDescription);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.startTimeTextView, eventSummaryEventStartTime);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): eventSummary
        flag 1 (0x2L): null
    flag mapping end*/
}
