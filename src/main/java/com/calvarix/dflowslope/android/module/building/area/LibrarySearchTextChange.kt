/*
 * Passes each change of the library search text to the view model along with the live data to
 * update. Unlike the height-area row, it applies no length limit.
 */
package com.calvarix.dflowslope.android.module.building.area

import androidx.lifecycle.MutableLiveData

import com.calvarix.dflowslope.android.module.building.area.viewmodel.AreaCreateEditViewModel

internal class LibrarySearchTextChange(
    private val vm: AreaCreateEditViewModel,
    private val liveData: MutableLiveData<String>,
) : (String) -> Unit {
    override fun invoke(text: String) { vm.updateText(text, liveData) }
}
