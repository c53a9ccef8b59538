package com.calvarix.dflowslope.android.module.building.area

import androidx.lifecycle.MutableLiveData
import com.calvarix.dflowslope.android.module.building.area.viewmodel.AreaCreateEditViewModel

class TextRowValueChange(
    private val maxChars: Int?,
    private val vm: AreaCreateEditViewModel,
    private val mutableLiveData: MutableLiveData<String>
) : Function1<String, Unit> {

    override fun invoke(it: String) {
        // Input over maxChars is rejected whole, not truncated. With maxChars 10, an 11-character
        // paste keeps the old text. Null means no limit.
        if (maxChars != null) {
            if (it.length <= maxChars) {
                vm.updateText(it, mutableLiveData)
            }
        } else {
            vm.updateText(it, mutableLiveData)
        }
    }
}
