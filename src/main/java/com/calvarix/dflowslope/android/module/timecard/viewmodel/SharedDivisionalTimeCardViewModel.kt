/*
 * Holds a contextOn flag and an optional divisional job as plain mutable fields, so changes are
 * not observed as LiveData would be.
 */
package com.calvarix.dflowslope.android.module.timecard.viewmodel

import android.app.Application
import com.calvarix.dflowslope.android.module.base.model.DfDivisionalRootInfo
import com.calvarix.dflowslope.android.module.base.viewmodel.BaseViewModel

class SharedDivisionalTimeCardViewModel(app: Application): BaseViewModel(app) {
    var contextOn: Boolean = false
    var job: DfDivisionalRootInfo? = null
}
