/*
 * Takes the text returned by a library selection activity and applies it both to the row's local
 * text state and to the view model at the row's index.
 */
package com.calvarix.dflowslope.android.module.building.area

import androidx.activity.result.ActivityResult
import androidx.compose.runtime.MutableState
import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.module.building.area.viewmodel.AreaCreateEditViewModel

class LongTextRowResultHandler(
    private val answerText : MutableState<String>,
    private val model : AreaCreateEditViewModel,
    private val index : Int
) : (ActivityResult) -> Unit {

    override fun invoke(result: ActivityResult) {
        // A missing result intent or extra becomes an empty string, so a result without data
        // clears the row's text instead of keeping the old value.
        answerText.value = result.data?.getStringExtra(CalvarixApp.Intent.KEYS.LIBRARY_SELECTED_TEXT.label).orEmpty()
        // The same extra is read again here, so the field and the model receive identical text.
        model.updateCustomFieldText(
            index,
            result.data?.getStringExtra(CalvarixApp.Intent.KEYS.LIBRARY_SELECTED_TEXT.label).orEmpty()
        )
    }
}
