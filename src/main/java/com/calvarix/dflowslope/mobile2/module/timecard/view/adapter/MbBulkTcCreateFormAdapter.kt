/*
 * Holds a time card creation form for several workers at once, adding a workers list to the
 * MbTimeCardCreateForm properties.
 */
package com.calvarix.dflowslope.mobile2.module.timecard.view.adapter

import com.calvarix.dflowslope.mobile2.bo.explict.MbGeoLocation
import com.calvarix.dflowslope.mobile2.bo.explict.MbSelectableBoItem
import com.calvarix.dflowslope.mobile2.module.timecard.view.MbTimeCardCreateForm
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootInfo

/**
 * Every parameter has a default, so the form can be built empty and filled in later; gpsPoint
 * starts null.
 */
class MbBulkTcCreateFormAdapter(
    var workers:ArrayList<MbBulkTcEmployeeFormAdapter> = ArrayList(),
    override var job: DfRootInfo = DfRootInfo(),
    override var costCodes:ArrayList<MbSelectableBoItem> = ArrayList(),
    override var tzId: String = "",
    override var tzOffset: Int = 0,
    override var userDateTime: String = "",
    override var formErrors: List<String> = ArrayList(),
    override var deviceUUID: String = "",
    override var gpsPoint: MbGeoLocation.GeoPoint? = null
): MbTimeCardCreateForm
