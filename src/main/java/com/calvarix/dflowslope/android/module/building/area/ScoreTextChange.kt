/*
 * Turns edited score text into a view model update, storing a valid integer as a number and
 * clearing the score on blank text.
 */
package com.calvarix.dflowslope.android.module.building.area

import com.calvarix.dflowslope.android.module.building.area.viewmodel.AreaCreateEditViewModel
import com.calvarix.dflowslope.android.util.KotlinUtil.Companion.isValidInt

class ScoreTextChange(private val vm: AreaCreateEditViewModel) : Function1<String, Unit> {

    override fun invoke(it: String) {
        // Text that fails isValidInt and is not blank falls through both branches, so the score is
        // left as it was.
        if(it != "" && it.isValidInt()){
            vm.updateScore(it.toInt())
        }else if(it.isBlank()){
            vm.updateScore(null)
        }
    }
}
