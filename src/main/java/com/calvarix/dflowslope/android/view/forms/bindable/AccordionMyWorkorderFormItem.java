/*
 * A work-order row built on the accordion item that holds the address as its watched value, plus
 * status, date, building, alt id, root id, area name and division id. Several fields are stored
 * already formatted with a prefix, so their getters return display fragments rather than the raw
 * input.
 */
package com.calvarix.dflowslope.android.view.forms.bindable;

import android.widget.RelativeLayout;

import com.calvarix.dflowslope.android.R;

import java.util.Date;

public class AccordionMyWorkorderFormItem extends AccordionFormItem {

    private final String building;
    private final String areaName;
    private final Integer divisionId;

    private final String myWoDate;
    private final String altId;
    private final String status;
    private final String rootIdString;
    private final Integer rootId;

    public AccordionMyWorkorderFormItem(int _type, String _address, String _status, String _date, String _building, String _altId, String _rootIdString, Integer _rootId, String _areas, Integer _divisionId) {
        // The parent computes fullTitle here, before watchValue is replaced by the address below,
        // so fullTitle does not contain the address.
        super("", new Date(), 0, _type, "");
        watchValue = _address;
        status = " | " + _status;
        myWoDate = _date;
        building = _building;
        rootId = _rootId;
        // _altId must not be null; "A12" becomes " | Alt# A12", and an empty id gives no fragment.
        if (!_altId.equals("")) {
            altId = " | Alt# " + _altId;
        } else {
            altId = "";
        }
        // "57" gives "ID# 57", and a null gives "ID# null".
        rootIdString = "ID# " + _rootIdString;
        areaName = _areas;
        divisionId = _divisionId;
    }

    @Override
    public int getLayoutId() {
        return R.layout.db_mywo_accordion_child;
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

    public String getBuilding() {
        return building;
    }

    public String getMyWoDate() {
        return myWoDate;
    }

    public String getAltId() {
        return altId;
    }

    public String getStatus() {
        return status;
    }

    public String getRootIdString() {
        return rootIdString;
    }

    public String getAreaName() {
        return areaName;
    }

    public Integer getDivisionId() {
        return divisionId;
    }

}
