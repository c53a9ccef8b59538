/*
 * Handles the result of a library search activity by passing the selected text extra, if present,
 * to the view model with the live data field it should update.
 */
package com.calvarix.dflowslope.android.module.building.area

import androidx.activity.result.ActivityResult
import androidx.lifecycle.MutableLiveData
import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.module.building.area.viewmodel.AreaCreateEditViewModel

internal class LibrarySearchResultLauncher(
    private val vm: AreaCreateEditViewModel,
    private val mutableLiveData: MutableLiveData<String>) : Function1<ActivityResult, Unit> {

    override fun invoke(result: ActivityResult) {
        // A result with no intent or no such extra gives null, so nothing is updated and the field
        // keeps its value.
        result.data?.getStringExtra(CalvarixApp.Intent.KEYS.LIBRARY_SELECTED_TEXT.label)?.let { vm.updateText(it, mutableLiveData) }
    }
}
