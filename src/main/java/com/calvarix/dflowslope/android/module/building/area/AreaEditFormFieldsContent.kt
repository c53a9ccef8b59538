/*
 * Draws the fixed top section of the area edit form inside one lazy item: a header, two text rows
 * and the type and subtype selectors. Each row is fed from AreaCreateEditViewModel and shows its
 * message from formErrors. It matches the first item of AreaCreateFormListContent, but it seeds
 * the text rows from the view model's current values.
 */
package com.calvarix.dflowslope.android.module.building.area

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource

import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.module.building.area.model.AreaFormErrors
import com.calvarix.dflowslope.android.module.building.area.viewmodel.AreaCreateEditViewModel

class AreaEditFormFieldsContent(
    private val fragment : BaseAreaFormFragment,
    private val vm : AreaCreateEditViewModel,
    private val formErrors : State<AreaFormErrors?>
) {

    @Composable
    operator fun LazyItemScope.invoke() {
        fragment.HeaderRow(stringResource(R.string.label_area_info))

        // value is read from vm.altNum.value at composition, so the field opens with what the view
        // model already holds instead of empty.
        fragment.TextRow(
                vm = vm,
                value = vm.altNum.value,
                liveData = vm.altNumLiveData,
                label = fragment.getString(R.string.label_area_alt),
                setter = vm.altNum,
                errorStringId = formErrors.value?.numberAlt,
                nextFocusDown = false,
                maxLength = 100
        )
        fragment.TextRow(
                vm = vm,
                value = vm.name.value,
                liveData = vm.nameLiveData,
                label = fragment.getString(R.string.label_area_name),
                setter = vm.name,
                errorStringId = formErrors.value?.name,
                nextFocusDown = true,
                maxLength = 100
        )
        // currentItem is read from vm.type.value, while liveData and allItemsLiveData come from
        // the view model's LiveData fields. The subtype row below follows the same pattern.
        fragment.TypeSubtypeSelectRow(
                vm = vm,
                liveData = vm.typeLiveData,
                allItemsLiveData = vm.typeListLiveData,
                label = fragment.getString(R.string.label_type),
                currentItem = vm.type.value,
                errorStringId = formErrors.value?.type
        )
        fragment.TypeSubtypeSelectRow(
                vm = vm,
                liveData = vm.subtypeLiveData,
                allItemsLiveData = vm.subtypeListLiveData,
                label = fragment.getString(R.string.label_subtype),
                currentItem = vm.subtype.value,
                errorStringId = formErrors.value?.subType
        )
    }
}
