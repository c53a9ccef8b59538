/*
 * Holds paging state and a time-frame filter for follow-up queries; timeFrame stores a
 * FollowUpTimeFrame name, defaulting to TODAY.
 */
package com.calvarix.dflowslope.mobile2.module.correspondence.view.adapter

import com.calvarix.dflowslope.android.module.correspondence.CORR_PAGE_SIZE

data class MbCorrespondenceFollowUpQuery(
    var startRow: Int = 0,
    var pageSize: Int = CORR_PAGE_SIZE,
    var resultSize: Int = 0,
    var timeFrame: String = FollowUpTimeFrame.TODAY.name,
)
