/*
 * Builds the three-item status menu for a yes/no custom field. Each item first closes the menu by
 * clearing the expanded flag, then asks the view model to store its status for the row at the
 * given index. The stored strings come from the constants below, while the visible labels come
 * from string resources, so translating a label leaves the stored value unchanged.
 */
package com.calvarix.dflowslope.android.module.building.area

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource

import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.module.building.area.viewmodel.AreaCreateEditViewModel

// Statuses stored as the answer of a yes/no custom field, as the yes/no row actions store them
internal const val STATUS_FIELD_ID = "Yes"
internal const val STATUS_FIELD_NA = "N/A"
internal const val STATUS_FIELD_NO = "No"

/**
 * Unlike the height-area menu, this class holds the expanded state directly rather than through a
 * Ref, so it stays the state passed in at construction.
 */
internal class YesNoRowMenuContent(
    private val expanded: MutableState<Boolean>,
    private val vm: AreaCreateEditViewModel,
    private val index: Int,
) {
    @Composable fun ColumnScope.invoke() {
            // Items appear as yes, N/A, no. The status call takes the status before the index, the
            // reverse of the comment update calls.
            DropdownMenuItem(
                onClick = { expanded.value =
                    false
                    vm.updateCustomFieldYNStatus(STATUS_FIELD_ID, index)
                },
                content = { Text(stringResource(R.string.answer_yes)) })
            DropdownMenuItem(
                onClick = { expanded.value =
                    false
                    vm.updateCustomFieldYNStatus(STATUS_FIELD_NA, index) },
                content = { Text(stringResource(R.string.answer_na)) })
            DropdownMenuItem(
                onClick = {
                    expanded.value =
                    false
                    vm.updateCustomFieldYNStatus(STATUS_FIELD_NO, index)
                    },
                content = { Text(stringResource(R.string.answer_no)) }
            )
    }
}
