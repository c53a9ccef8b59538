/*
 * Forwards the typed text of a height-area row to the view model together with the live data that
 * should receive it, so each row updates only its own field.
 */
package com.calvarix.dflowslope.android.module.building.area

import androidx.lifecycle.MutableLiveData

import com.calvarix.dflowslope.android.module.building.area.viewmodel.AreaCreateEditViewModel

internal class HeightAreaRowTextChange(
    private val vm: AreaCreateEditViewModel,
    private val liveData: MutableLiveData<String>,
) : (String) -> Unit {
    // Input longer than 20 characters is ignored
    override fun invoke(text: String) { if (text.length <= 20) vm.updateText(text, liveData) }
}
