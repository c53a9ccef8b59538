/*
 * Binds one work-order search item to a row of six text views. setWorkOrderSearch stores the item,
 * registers for its change notifications and raises a dirty bit. executeBindings later reads six
 * string getters from the item and pushes each into its TextView. A long mDirtyFlags, guarded by
 * synchronized(this), is shared by the setter, the change callbacks and the binding pass: setters
 * and callbacks raise bits, requestRebind schedules the pass, and the pass clears them. When no
 * item is set, every view is given null text.
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvarix.dflowslope.android.R;

public class DbWorkorderSearchFormItemBindingImpl extends DbWorkorderSearchFormItemBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps layout ids to slots in the array that mapBindings fills. The constructor reads
        // slots 7 to 10 back by the same indices, so renumbering an entry here means changing the
        // matching cast below.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.top_row_layout, 7);
        sViewsWithIds.put(R.id.separator1, 8);
        sViewsWithIds.put(R.id.relativeLayout1, 9);
        sViewsWithIds.put(R.id.left_linear_layout, 10);
    }

    public DbWorkorderSearchFormItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 11 covers slots 0 to 10, which are every index the constructor reads.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private DbWorkorderSearchFormItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observable local fields, matching the single registration slot 0
        // used by setWorkOrderSearch and onFieldChange.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.view.View) bindings[8]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[3]
            );
        // Clears the tags on the bound views once mapBindings has located them, leaving the tag
        // slot free on each view.
        this.bldgaddressTextview.setTag(null);
        this.bldgnameTextview.setTag(null);
        this.woaltidTextview.setTag(null);
        this.wodateTextview.setTag(null);
        this.woidTextview.setTag(null);
        this.workorderLayout.setTag(null);
        this.wostatusTextview.setTag(null);
        setRootTag(root);
        // Sets bit 0x2 so the first executeBindings runs even before any item is set, writing null
        // text into all six views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, so 0x2 replaces any pending bits. That is enough,
                // because executeBindings tests the combined mask 0x3 and redoes everything either
                // way.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value means a pass is pending, including the all-ones starting value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 25 is handled. Any other id returns false so the caller can tell the
        // variable did not belong to this binding.
        if (25 == variableId) {
            setWorkOrderSearch((com.calvarix.dflowslope.android.view.forms.bindable.SearchWorkorderFormItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setWorkOrderSearch(@Nullable com.calvarix.dflowslope.android.view.forms.bindable.SearchWorkorderFormItem WorkOrderSearch) {
        // Registering in slot 0 moves the change listener from the previous item to the new one,
        // so later notifications from the item reach onFieldChange with localFieldId 0.
        updateRegistration(0, WorkOrderSearch);
        this.mWorkOrderSearch = WorkOrderSearch;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Reports the variable change to this binding's own observers, then schedules
        // executeBindings.
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is ever registered, so any other localFieldId returns false and causes no
        // rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeWorkOrderSearch((com.calvarix.dflowslope.android.view.forms.bindable.SearchWorkorderFormItem) object, fieldId);
        }
        return false;
    }
    private boolean onChangeWorkOrderSearch(com.calvarix.dflowslope.android.view.forms.bindable.SearchWorkorderFormItem WorkOrderSearch, int fieldId) {
        // Only fieldId 0 raises the dirty bit and returns true. A notification carrying any other
        // property id is ignored here and does not refresh the row.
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
        // Copying and clearing the flags under the lock means a change that arrives during this
        // pass sets fresh bits and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.calvarix.dflowslope.android.view.forms.bindable.SearchWorkorderFormItem workOrderSearch = mWorkOrderSearch;
        java.lang.String workOrderSearchWorkOrderRootId = null;
        java.lang.String workOrderSearchWorkOrderDate = null;
        java.lang.String workOrderSearchWorkOrderBuilding = null;
        java.lang.String workOrderSearchWorkOrderAddress = null;
        java.lang.String workOrderSearchWorkOrderAltId = null;
        java.lang.String workOrderSearchWorkOrderStatus = null;

        // Mask 0x3 covers both the item bit and the invalidate bit. For example, flags 0x2 right
        // after construction with no item still enter here and leave all six strings null.
        if ((dirtyFlags & 0x3L) != 0) {



                if (workOrderSearch != null) {
                    // read WorkOrderSearch.workOrderRootId
                    workOrderSearchWorkOrderRootId = workOrderSearch.getWorkOrderRootId();
                    // read WorkOrderSearch.workOrderDate
                    workOrderSearchWorkOrderDate = workOrderSearch.getWorkOrderDate();
                    // read WorkOrderSearch.workOrderBuilding
                    workOrderSearchWorkOrderBuilding = workOrderSearch.getWorkOrderBuilding();
                    // read WorkOrderSearch.workOrderAddress
                    workOrderSearchWorkOrderAddress = workOrderSearch.getWorkOrderAddress();
                    // read WorkOrderSearch.workOrderAltId
                    workOrderSearchWorkOrderAltId = workOrderSearch.getWorkOrderAltId();
                    // read WorkOrderSearch.workOrderStatus
                    workOrderSearchWorkOrderStatus = workOrderSearch.getWorkOrderStatus();
                }
        }
        // Uses the same mask as the read step, so whatever was read is always written. With a null
        // item, each setText receives null.
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.bldgaddressTextview, workOrderSearchWorkOrderAddress);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.bldgnameTextview, workOrderSearchWorkOrderBuilding);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.woaltidTextview, workOrderSearchWorkOrderAltId);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.wodateTextview, workOrderSearchWorkOrderDate);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.woidTextview, workOrderSearchWorkOrderRootId);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.wostatusTextview, workOrderSearchWorkOrderStatus);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): WorkOrderSearch
        flag 1 (0x2L): null
    flag mapping end*/
}
