/*
 * Carries the inputs for creating a timecard through MbTimeCardCreateForm. Worker and pinValue
 * belong to this class only, while the other fields implement the form.
 */
package com.calvarix.dflowslope.mobile2.module.timecard.view.adapter

import com.calvarix.dflowslope.mobile2.bo.explict.MbGeoLocation
import com.calvarix.dflowslope.mobile2.bo.explict.MbSelectableBoItem
import com.calvarix.dflowslope.mobile2.module.base.view.FieldPair
import com.calvarix.dflowslope.mobile2.module.timecard.view.MbTimeCardCreateForm
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootInfo

/**
 * This is a plain class, so two instances are equal only if they are the same object. Every
 * property is mutable, and a costCodes list passed in is stored by reference.
 */
class MbTimeCardCreateFormAdapter(
    var worker: FieldPair = FieldPair(),
    var pinValue: String? = null,
    override var job: DfRootInfo = DfRootInfo(),
    override var costCodes: ArrayList<MbSelectableBoItem> = ArrayList(),
    override var tzId: String = "",
    override var tzOffset: Int = 0,
    override var userDateTime: String = "",
    override var formErrors: List<String> = ArrayList(),
    override var deviceUUID: String = "",
    override var gpsPoint: MbGeoLocation.GeoPoint? = null
) : MbTimeCardCreateForm
