/*
 * Renders one custom-field row of the area edit form for a given index, to be called inside a lazy
 * item. It picks the input row by questionType, then shows that index's errors from formErrors and
 * a divider.
 */
package com.calvarix.dflowslope.android.module.building.area

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calvarix.dflowslope.android.compose.component.errorlist.ErrorList
import com.calvarix.dflowslope.android.module.building.area.model.AreaFormErrors
import com.calvarix.dflowslope.android.module.building.area.viewmodel.AreaCreateEditViewModel
import com.calvarix.dflowslope.android.module.customfields.CustomFieldItem

class AreaEditFormCustomFieldContent(
    private val items: List<CustomFieldItem>,
    private val fragment : BaseAreaFormFragment,
    private val vm : AreaCreateEditViewModel,
    private val formErrors : State<AreaFormErrors?>
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // index must lie within items, or the List lookup throws. The same index selects the
        // errors below.
        val item = items[index]
        // SELECT and MULTI_SELECT both use CustomFieldSelectRow, and an unknown type draws no
        // input.
        when (item.questionType) {
            "SELECT" -> with(fragment) { CustomFieldSelectRow(item, index) }
            "YES_NO" -> with(fragment) { CustomFieldYesNoRow(vm, item, index) }
            "LONG_TEXT" -> with(fragment) { CustomFieldLongTextRow(vm, item, index) }
            "MULTI_SELECT" -> with(fragment) { CustomFieldSelectRow(item, index) }
            "SHORT_TEXT" -> with(fragment) { CustomFieldTextRow(vm, item, index) }
            else -> { }
        }

        ErrorList(
                formErrors.value?.customField?.filter { it.index == index }?.map { it.error },
                fontSize = 16.sp
        )
        Divider(color = Color.LightGray, thickness = 1.dp)
    }
}
