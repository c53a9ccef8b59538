/*
 * A two-line search result for a building. The name is passed to the parent constructor and also
 * kept separately with the address and root id. Callers read them through the getters, since
 * binding leaves the view unchanged.
 */
package com.calvarix.dflowslope.android.view.forms.bindable;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.view.forms.FormItem;

public class SearchBuildingFormItem extends FormItem<String, TextView> {

    private final String buildingName;
    private final String buildingAddress;
    private final Integer rootId;

    /**
     * Nothing here checks any argument, so a null _rootId is kept as null.
     */
    public SearchBuildingFormItem(String _buildingName, String _buildingAddress, Integer _rootId) {
        super(_buildingName);
        this.buildingName = _buildingName;
        this.buildingAddress = _buildingAddress;
        this.rootId = _rootId;
    }

    @Override
    public int getLayoutId() {
        return R.layout.db_two_line_search_form_item;
    }

    @Override
    public void onBindViewHolder(RelativeLayout inputView_holder) {

    }

    @Override
    public String getNewValue() {
        return watchValue;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public String getBuildingAddress(){
        return this.buildingAddress;
    }

    public Integer getRootId() {
        return this.rootId;
    }
}
