/*
 * Describes a mutable time card creation form, implemented by MbBulkTcCreateFormAdapter, carrying
 * the job, cost codes, time zone and device context.
 */
package com.calvarix.dflowslope.mobile2.module.timecard.view

import com.calvarix.dflowslope.mobile2.bo.explict.MbGeoLocation
import com.calvarix.dflowslope.mobile2.bo.explict.MbSelectableBoItem
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootInfo

interface MbTimeCardCreateForm {
    var job: DfRootInfo
    var costCodes: ArrayList<MbSelectableBoItem>
    var tzId:String
    var tzOffset:Int
    var userDateTime:String
    var formErrors:List<String>
    var deviceUUID:String
    /**
     * Null when no location is supplied.
     */
    var gpsPoint:MbGeoLocation.GeoPoint?
}
