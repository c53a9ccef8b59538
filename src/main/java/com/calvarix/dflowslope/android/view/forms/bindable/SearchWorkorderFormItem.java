/*
 * A work-order search result typed on Integer, so getNewValue returns an Integer. Every work-order
 * field, the root id included, is a String exposed through a getter.
 */
package com.calvarix.dflowslope.android.view.forms.bindable;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.view.forms.FormItem;

public class SearchWorkorderFormItem extends FormItem<Integer, TextView> {

    private String workOrderRootId;
    private String workOrderStatus;
    private String workOrderDate;
    private String workOrderAltId;
    private String workOrderBuilding;
    private String workOrderAddress;

    /**
     * Passes null up and assigns no field, so through this constructor alone all six field getters
     * return null. Being protected, it is reachable only from this package and subclasses.
     */
    protected SearchWorkorderFormItem() {
        super(null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.db_workorder_search_form_item;
    }

    @Override
    public void onBindViewHolder(RelativeLayout inputView_holder) {

    }

    @Override
    public Integer getNewValue() {
        return watchValue;
    }

    public String getWorkOrderRootId() {
        return workOrderRootId;
    }

    public String getWorkOrderStatus() {
        return workOrderStatus;
    }

    public String getWorkOrderDate() {
        return workOrderDate;
    }

    public String getWorkOrderBuilding() {
        return workOrderBuilding;
    }

    public String getWorkOrderAltId() {
        return workOrderAltId;
    }

    public String getWorkOrderAddress() {
        return workOrderAddress;
    }
}
