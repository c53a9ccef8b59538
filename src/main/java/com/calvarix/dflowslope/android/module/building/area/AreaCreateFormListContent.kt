/*
 * Builds the lazy list for creating an area. When invoked, it appends one item with the header and
 * the four fixed rows, then one item per entry in customFieldList, then a closing item from
 * AreaCreateFormLastItem. All rows share the view model and the formErrors State, and each message
 * is read from formErrors.value as its item composes. The rows match those of
 * AreaEditFormFieldsContent and AreaEditFormCustomFieldContent, except that the text rows here
 * start from an empty value.
 */
package com.calvarix.dflowslope.android.module.building.area

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.Divider
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.compose.component.errorlist.ErrorList
import com.calvarix.dflowslope.android.module.building.area.model.AreaFormErrors
import com.calvarix.dflowslope.android.module.building.area.viewmodel.AreaCreateEditViewModel
import com.calvarix.dflowslope.android.module.customfields.CustomFieldItem

class AreaCreateFormListContent(
    private val customFieldList: SnapshotStateList<CustomFieldItem>,
    private val fragment: BaseAreaFormFragment,
    private val vm: AreaCreateEditViewModel,
    private val formErrors: State<AreaFormErrors?>
) : (LazyListScope) -> Unit {
    override operator fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.item {
            fragment.HeaderRow(stringResource(R.string.label_area_info))

            // Passes an empty initial value where the edit form passes vm.altNum.value. The name
            // row below differs only in its view-model fields, label, error and nextFocusDown.
            fragment.TextRow(
                    vm = vm,
                    value = "",
                    liveData = vm.altNumLiveData,
                    label = fragment.getString(R.string.label_area_alt),
                    setter = vm.altNum,
                    errorStringId =
                    formErrors.value?.numberAlt,
                    nextFocusDown = false,
                    maxLength = 100
            )
            fragment.TextRow(
                    vm = vm,
                    value = "",
                    liveData = vm.nameLiveData,
                    label = fragment.getString(R.string.label_area_name),
                    setter = vm.name,
                    errorStringId =
                    formErrors.value?.name,
                    nextFocusDown = true,
                    maxLength = 100
            )
            fragment.TypeSubtypeSelectRow(
                    vm = vm,
                    liveData = vm.typeLiveData,
                    allItemsLiveData = vm.typeListLiveData,
                    label = fragment.getString(R.string.label_type),
                    currentItem = vm.type.value,
                    errorStringId =
                    formErrors.value?.type
            )
            fragment.TypeSubtypeSelectRow(
                    vm = vm,
                    liveData = vm.subtypeLiveData,
                    allItemsLiveData = vm.subtypeListLiveData,
                    label = fragment.getString(R.string.label_subtype),
                    currentItem = vm.subtype.value,
                    errorStringId =
                    formErrors.value?.subType
            )
        }
        // The count is customFieldList.size when items is called. Each index both picks the field
        // and filters its errors, so list position is what links a field to its messages.
        lazyColumn.items(
            count = customFieldList.size
        ) { index ->
            val item = customFieldList[index]
            // SELECT and MULTI_SELECT share CustomFieldSelectRow. Any other questionType draws no
            // input but still gets the error list and divider below.
            when (item.questionType) {
                "SELECT" -> fragment.CustomFieldSelectRow(item, index)
                "YES_NO" -> fragment.CustomFieldYesNoRow(vm, item, index)
                "LONG_TEXT" -> fragment.CustomFieldLongTextRow(vm, item, index)
                "MULTI_SELECT" -> fragment.CustomFieldSelectRow(item, index)
                "SHORT_TEXT" -> fragment.CustomFieldTextRow(vm, item, index)
                else -> { }
            }

            // Keeps only errors whose index equals this row's position. If formErrors.value or its
            // customField list is null, null is passed to ErrorList.
            ErrorList(
                formErrors.value?.customField?.filter { it.index == index }?.map { it.error },
                fontSize = 16.sp
            )
            Divider(color = Color.LightGray, thickness = 1.dp)
        }

        lazyColumn.item {
           AreaCreateFormLastItem(fragment, vm, formErrors)
        }
    }
}
