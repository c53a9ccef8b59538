/*
 * Holds the state of a timecard form while its timer is in use, exposing worker, job, cost code,
 * start time and timer status through MbTimeCardView. It adds the work date, time zone, user time,
 * accumulated running time, pending action, errors, device id and an optional GPS point.
 */
package com.calvarix.dflowslope.mobile2.module.timecard.view.adapter

import com.calvarix.dflowslope.contracts.labor.timecard.model.TimeCardData
import com.calvarix.dflowslope.mobile2.bo.explict.MbGeoLocation
import com.calvarix.dflowslope.mobile2.module.base.view.FieldPair
import com.calvarix.dflowslope.mobile2.module.timecard.TimeCardAction
import com.calvarix.dflowslope.mobile2.module.timecard.view.MbTimeCardView
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootInfo

/**
 * As a data class, its equality and copy() cover every constructor property. Its defaults give an
 * empty form with status AVAILABLE, action STOP and zero running time.
 */
data class MbTimeCardActiveFormAdapter(
    override var id:Int = 0,
    override var worker: FieldPair = FieldPair(),
    override var job: DfRootInfo  = DfRootInfo(),
    override var costCode: FieldPair =  FieldPair(),
    override var startTime:String="",
    override var currentStatus:TimeCardData.TimerStatus = TimeCardData.TimerStatus.AVAILABLE,
    var  workDate:String="" ,
    var  tzOffset:Int = 0,
    var  tzId:String="",
    var  userDateTime:String="",
    var cumulativeRunningTime:Long = 0,
    var action:TimeCardAction = TimeCardAction.STOP,

    var  formErrors:List<String>  = ArrayList<String>(),
    var  deviceUUID: String = "",
    var gpsPoint: MbGeoLocation.GeoPoint? = null,
    var currentTimerStartTime: String = "",
    ):MbTimeCardView
