/*
 * Binds one work-order accordion row: an AccordionMyWorkorderFormItem supplies seven strings that
 * executeBindings writes into seven text views. setMyWorkOrder, or a whole-item change reported by
 * the registered item, sets bit 0x1 of mDirtyFlags, and invalidateAll sets bit 0x2. Either bit
 * makes the next pass reread every getter and rewrite every view. All reads and writes of the
 * flags happen inside synchronized(this).
 */
package com.calvarix.dflowslope.android.databinding;

import android.view.View;

import com.calvarix.dflowslope.android.R;

public class DbMywoAccordionChildBindingImpl extends DbMywoAccordionChildBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps four layout resource ids to slots 8 through 11 of the view array that mapBindings
     * fills; slots 0 to 7 hold the LinearLayout and the seven text views.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.title_relativelayout, 8);
        sViewsWithIds.put(R.id.building_name_layout, 9);
        sViewsWithIds.put(R.id.top_row_layout, 10);
        sViewsWithIds.put(R.id.left_linear_layout, 11);
    }

    public DbMywoAccordionChildBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the root's view tree into a 12-slot array, which the private
        // constructor then unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private DbMywoAccordionChildBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves one observable slot, used as slot 0 for the item. Slot numbers do not
        // follow parameter order, so bindings[3] comes first and bindings[0] eleventh, and each
        // cast must stay paired with its parameter position.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.TextView) bindings[1]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[7]
            );
        // mapBindings has already located these views, so their tags are reset to null.
        this.areanameTextview.setTag(null);
        this.bldgaddressTextview.setTag(null);
        this.bldgnameTextview.setTag(null);
        this.timeTextview.setTag(null);
        this.woaltidTextview.setTag(null);
        this.woidTextview.setTag(null);
        this.workorderLayout.setTag(null);
        this.wostatusTextview.setTag(null);
        setRootTag(root);
        // The full invalidation gives the views their first values even before an item is set;
        // with a null item every text view is blanked.
        invalidateAll();
    }

    /**
     * Assigns 0x2 instead of OR-ing it in; a pending 0x1 is dropped without effect because
     * executeBindings tests both bits together.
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

    /**
     * Accepts only variable id 12, and any other id changes nothing and returns false. A value of
     * another type under id 12 throws ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (12 == variableId) {
            setMyWorkOrder((com.calvarix.dflowslope.android.view.forms.bindable.AccordionMyWorkorderFormItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * updateRegistration moves the change listener from any previous item to this one in slot 0.
     * The bit is set before requestRebind so the scheduled pass sees the new item.
     */
    public void setMyWorkOrder(com.calvarix.dflowslope.android.view.forms.bindable.AccordionMyWorkorderFormItem MyWorkOrder) {
        updateRegistration(0, MyWorkOrder);
        this.mMyWorkOrder = MyWorkOrder;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeMyWorkOrder((com.calvarix.dflowslope.android.view.forms.bindable.AccordionMyWorkorderFormItem) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMyWorkOrder(com.calvarix.dflowslope.android.view.forms.bindable.AccordionMyWorkorderFormItem MyWorkOrder, int fieldId) {
        // Only fieldId 0 marks the row dirty; any other property id returns false and triggers no
        // rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Example: construction leaves the flags at 0x2 and setMyWorkOrder raises them to 0x3. Here
     * 0x3 & 0x3 is nonzero, so all seven getters are read and written, and the field drops to 0.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing in one locked step means a change arriving afterwards sets a fresh
        // bit and gets its own pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String myWorkOrderAreaName = null;
        java.lang.String myWorkOrderBuilding = null;
        java.lang.String myWorkOrderStatus = null;
        java.lang.String myWorkOrderAltId = null;
        java.lang.String myWorkOrderNewValue = null;
        java.lang.String myWorkOrderMyWoDate = null;
        java.lang.String myWorkOrderRootIdString = null;
        com.calvarix.dflowslope.android.view.forms.bindable.AccordionMyWorkorderFormItem myWorkOrder = mMyWorkOrder;

        if ((dirtyFlags & 0x3L) != 0) {



                if (myWorkOrder != null) {
                    // read myWorkOrder.areaName
                    myWorkOrderAreaName = myWorkOrder.getAreaName();
                    // read myWorkOrder.building
                    myWorkOrderBuilding = myWorkOrder.getBuilding();
                    // read myWorkOrder.status
                    myWorkOrderStatus = myWorkOrder.getStatus();
                    // read myWorkOrder.altId
                    myWorkOrderAltId = myWorkOrder.getAltId();
                    // read myWorkOrder.newValue
                    myWorkOrderNewValue = myWorkOrder.getNewValue();
                    // read myWorkOrder.myWoDate
                    myWorkOrderMyWoDate = myWorkOrder.getMyWoDate();
                    // read myWorkOrder.rootIdString
                    myWorkOrderRootIdString = myWorkOrder.getRootIdString();
                }
        }
        // The pairing is fixed here: newValue fills bldgaddressTextview, myWoDate fills
        // timeTextview and rootIdString fills woidTextview.
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.areanameTextview, myWorkOrderAreaName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.bldgaddressTextview, myWorkOrderNewValue);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.bldgnameTextview, myWorkOrderBuilding);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timeTextview, myWorkOrderMyWoDate);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.woaltidTextview, myWorkOrderAltId);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.woidTextview, myWorkOrderRootIdString);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.wostatusTextview, myWorkOrderStatus);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
