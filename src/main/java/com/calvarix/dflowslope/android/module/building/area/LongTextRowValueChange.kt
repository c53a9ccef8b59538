package com.calvarix.dflowslope.android.module.building.area

import androidx.compose.runtime.MutableState
import com.calvarix.dflowslope.android.module.building.area.viewmodel.AreaCreateEditViewModel

class LongTextRowValueChange(
    private val answerText : MutableState<String>,
    private val model : AreaCreateEditViewModel,
    private val index : Int
) : (String) -> Unit {

    /**
     * Local state is set first so the field shows newText, then every edit goes to the model for
     * this index.
     */
    override fun invoke(newText: String) {
        answerText.value = newText
        model.updateCustomFieldText(index, answerText.value)
    }
}
