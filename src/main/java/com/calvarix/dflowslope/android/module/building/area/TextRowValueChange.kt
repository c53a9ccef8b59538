/*
 * Handles text changes for two kinds of rows, chosen by the constructor used. One kind is a custom
 * field row that keeps a local MutableState and writes to the model by index. The other is a row
 * backed by LiveData, written through the model's updateText with an optional length cap.
 */
package com.calvarix.dflowslope.android.module.building.area

import androidx.compose.runtime.MutableState
import androidx.lifecycle.MutableLiveData
import com.calvarix.dflowslope.android.module.building.area.viewmodel.AreaCreateEditViewModel

class TextRowValueChange : (String) -> Unit {
    private val model: AreaCreateEditViewModel
    /**
     * Only the first constructor sets this, and the custom field path in invoke depends on it
     * being non-null.
     */
    private var answerText: MutableState<String>? = null
    private var index: Int = 0
    private var maxChars: Int? = null
    /**
     * Only the second constructor sets this; whether it is null is what picks the path in invoke.
     */
    private var mutableLiveData: MutableLiveData<String>? = null

    constructor(
        answerText: MutableState<String>,
        model: AreaCreateEditViewModel,
        index: Int
    ) {
        this.answerText = answerText
        this.model = model
        this.index = index
    }

    constructor(
        maxChars: Int?,
        vm: AreaCreateEditViewModel,
        mutableLiveData: MutableLiveData<String>
    ) {
        this.maxChars = maxChars
        this.model = vm
        this.mutableLiveData = mutableLiveData
    }

    override fun invoke(newText: String) {
        // The property is copied to a local val so that the null check can smart-cast it, which a
        // var property doesn't allow.
        val liveData = mutableLiveData
        if (liveData == null) {
            /**
             * Local state is set first so the field shows newText, then every edit goes to the model for this
             * index.
             */
            answerText!!.value = newText
            model.updateCustomFieldText(index, answerText!!.value)
            return
        }
        // With a cap, a longer change is dropped and the LiveData keeps its previous value. For
        // example, with a cap of 5, "abcde" is written but "abcdef" is ignored. Without a cap,
        // every change is written.
        if (maxChars != null) {
            if (newText.length <= maxChars!!) {
                model.updateText(newText, liveData)
            }
        } else {
            model.updateText(newText, liveData)
        }
    }
}
