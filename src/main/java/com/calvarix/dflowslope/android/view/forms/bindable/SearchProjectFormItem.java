/*
 * A project search result that exposes a root id, a sales status and a status date through
 * getters, tied to the project-search layout.
 */
package com.calvarix.dflowslope.android.view.forms.bindable;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.view.forms.FormItem;

public class SearchProjectFormItem extends FormItem<String, TextView> {

    private Integer rootId;
    private String salesStatus;
    private String salesStatusDate;

    /**
     * Passes null up and assigns none of the fields, so through this constructor alone the three
     * field getters return null. Being protected, it is reachable only from this package and
     * subclasses.
     */
    protected SearchProjectFormItem() {
        super(null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.db_projcect_search_form_item;
    }

    @Override
    public void onBindViewHolder(RelativeLayout inputView_holder) {

    }

    @Override
    public String getNewValue() {
        return watchValue;
    }

    public Integer getRootId() {
        return rootId;
    }

    public String getSalesStatus() {
        return salesStatus;
    }

    public String getSalesStatusDate() {
        return salesStatusDate;
    }
}
