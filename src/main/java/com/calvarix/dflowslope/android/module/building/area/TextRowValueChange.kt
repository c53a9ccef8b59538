package com.calvarix.dflowslope.android.module.building.area

import androidx.compose.runtime.MutableState
import androidx.lifecycle.MutableLiveData
import com.calvarix.dflowslope.android.module.building.area.viewmodel.AreaCreateEditViewModel

class TextRowValueChange : (String) -> Unit {
    private val model: AreaCreateEditViewModel
    private var answerText: MutableState<String>? = null
    private var index: Int = 0
    private var maxChars: Int? = null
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

    override fun invoke(p1: String) {
        val liveData = mutableLiveData
        if (liveData == null) {
            /**
             * Local state is set first so the field shows p1, then every edit goes to the model for this
             * index.
             */
            answerText!!.value = p1
            model.updateCustomFieldText(index, answerText!!.value)
            return
        }
        val it = p1
        // Input over maxChars is rejected whole, not truncated. With maxChars 10, an 11-character
        // paste keeps the old text. Null means no limit.
        if (maxChars != null) {
            if (it.length <= maxChars!!) {
                model.updateText(it, liveData)
            }
        } else {
            model.updateText(it, liveData)
        }
    }
}
