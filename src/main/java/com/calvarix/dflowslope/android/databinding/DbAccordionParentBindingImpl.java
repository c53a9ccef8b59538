/*
 * Binds an accordion parent row to an AccordionFormItem and shows the item's full title in
 * itemTextView. setAccordionParent registers the item as observable field 0, stores it, sets a
 * dirty bit and requests a rebind. When the item reports a change, onFieldChange routes it to
 * onChangeAccordionParent, which sets the same bit. executeBindings then clears the bits under the
 * lock and rewrites the title.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DbAccordionParentBindingImpl extends DbAccordionParentBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public DbAccordionParentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns two slots: slot 0 is the root container, slot 1 the title text view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private DbAccordionParentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves one observable local field, the slot that updateRegistration uses for the
        // bound item.
        super(bindingComponent, root, 1
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            );
        this.accordionParentLayout.setTag(null);
        this.itemTextView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags with 0x2, which the 0x3 mask in executeBindings covers, so a
                // full rebind follows.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 1 maps to accordionParent; other ids return false.
        if (1 == variableId) {
            setAccordionParent((com.calvarix.dflowslope.android.view.forms.bindable.AccordionFormItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setAccordionParent(@Nullable com.calvarix.dflowslope.android.view.forms.bindable.AccordionFormItem AccordionParent) {
        // Moves the change listener from any previously bound item to the new one in slot 0, so
        // updates from an item no longer bound stop triggering rebinds.
        updateRegistration(0, AccordionParent);
        this.mAccordionParent = AccordionParent;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 exists; its callbacks are routed to onChangeAccordionParent, others
        // are ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeAccordionParent((com.calvarix.dflowslope.android.view.forms.bindable.AccordionFormItem) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAccordionParent(com.calvarix.dflowslope.android.view.forms.bindable.AccordionFormItem AccordionParent, int fieldId) {
        // fieldId 0 is the all-properties id, so only a whole-object change notification marks the
        // title dirty; a change reported under a specific property id returns false and is not
        // rebound here.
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
        java.lang.String anFullTitle = null;
        com.calvarix.dflowslope.android.view.forms.bindable.AccordionFormItem anAccordionParent = mAccordionParent;

        // Either the item bit or the invalidateAll bit rereads the title; a null item leaves
        // anFullTitle null and the text view is set from null.
        if ((dirtyFlags & 0x3L) != 0) {



                if (anAccordionParent != null) {
                    // read anAccordionParent.getFullTitle()
                    anFullTitle = anAccordionParent.getFullTitle();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.itemTextView, anFullTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): accordionParent
        flag 1 (0x2L): invalidateAll
    flag mapping end*/
}
