/*
 * Receives the result of a launched activity and passes the returned name and id to the area view
 * model. As a function type it can be handed straight to a result launcher as its callback.
 */
package com.calvarix.dflowslope.android.module.building.area

import androidx.activity.result.ActivityResult
import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.module.building.area.viewmodel.AreaCreateEditViewModel

class ContractorResultHandler (
    private val model: AreaCreateEditViewModel
) : (ActivityResult) -> Unit {

    override fun invoke(result: ActivityResult) {
        // When the result has no data intent or lacks a key, the model still gets a call, with an
        // empty name and id -1.
        model.updateContractor(
            result.data?.getStringExtra(CalvarixApp.Intent.KEYS.ROOTNAME.label)?:"",
            result.data?.getIntExtra(CalvarixApp.Intent.KEYS.ROOTID.label, -1)?:-1
        )
    }
}
