/*
 * A product search result that passes its name to the parent constructor and keeps a units string
 * and a root id. These are fixed at construction and read through getters, and binding leaves the
 * view untouched.
 */
package com.calvarix.dflowslope.android.view.forms.bindable;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.view.forms.FormItem;

public class SearchProductFormItem extends FormItem<String, TextView> {

    private final String units;
    private final Integer rootId;

    public SearchProductFormItem(String name, String _units, Integer _rootId) {
        super(name);
        this.units = _units;
        this.rootId = _rootId;
    }

    @Override
    public int getLayoutId() {
        return R.layout.db_product_search_form_item;
    }

    @Override
    public void onBindViewHolder(RelativeLayout inputView_holder) {

    }

    @Override
    public String getNewValue() {
        return watchValue;
    }

    public String getUnits() {
        return this.units;
    }

    public Integer getRootId() {
        return this.rootId;
    }

}
