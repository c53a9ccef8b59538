/*
 * Holds the option list for a custom field select screen as a Compose state list, seeded from a
 * CustomFieldItem and edited as the user checks options or types free answers. setCustomFieldItem
 * must run first, because addAnswer reads the stored item's id and question type. clear resets the
 * item and the options but leaves index as it was.
 */
package com.calvarix.dflowslope.android.module.building.area.viewmodel

import android.app.Application
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.calvarix.dflowslope.android.module.base.viewmodel.BaseViewModel
import com.calvarix.dflowslope.android.module.customfields.CustomFieldItem
import com.calvarix.dflowslope.android.module.customfields.CustomFieldSelectOptionItem

class CustomFieldSelectViewModel(app: Application) : BaseViewModel(app) {

    val customFieldItem = MutableLiveData<CustomFieldItem?>()
    val index = MutableLiveData<Int?>()

    val customFieldItemLiveData: LiveData<CustomFieldItem?> = customFieldItem

    fun setCustomFieldItem(item: CustomFieldItem, index: Int) {
        this.customFieldItem.value = item
        this.index.value = index
        // Options without an id that are not checked are dropped after the copy, so only server
        // options and checked entries remain before free-text answers are appended.
        optionsList.addAll(item.selectOptions)
        optionsList.removeAll { opt -> opt.id == null && !opt.checked }
        // Free-text answers (option id 0) are shown as extra checked options
        item.answers.forEach { ans ->
            if (ans.customFieldOptionId != null && ans.customFieldOptionId == 0) {
                // A "SELECT" question is treated as single choice, so each added answer unchecks
                // everything before it.
                addAnswer(ans.answer, "SELECT" == this.customFieldItem.value!!.questionType)
            }
        }
    }

    fun clear() {
        this.customFieldItem.value = null
        optionsList.clear()
    }

    val optionsList = mutableStateListOf<CustomFieldSelectOptionItem>()

    /**
     * Elements are replaced with copies rather than changed in place, so the state list sees each
     * change. Example: with A checked and B unchecked, checkOption(true, 1, true) gives A
     * unchecked and B checked. Unchecking never touches the other options.
     */
    fun checkOption(isChecked: Boolean, index: Int, singleSelect: Boolean) {
        optionsList[index] = optionsList[index].copy(checked = isChecked)
        if (singleSelect && isChecked) {
            for (i in 0..optionsList.size - 1) {
                if (i != index) {
                    optionsList[i] = optionsList[i].copy(checked = false)
                }
            }
        }
    }

    fun addAnswer(ans: String, singleSelect: Boolean) {
        if(singleSelect) {
            for (i in 0..optionsList.size - 1) {
                optionsList[i] = optionsList[i].copy(checked = false)
            }
        }
        // A typed answer has no option id, starts checked, and takes the field's id, or 0 when no
        // item is set.
        optionsList.add(CustomFieldSelectOptionItem(null, ans, customFieldItem.value?.id ?: 0, true))
    }
}
