/*
 * Builds the unit dropdown for a height-area row. It shows a fixed first item that switches the
 * row to percent, then one item per available unit. Every item first closes the menu through the
 * shared expanded flag, then hands the choice and the row title to the view model.
 */
package com.calvarix.dflowslope.android.module.building.area

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource

import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.module.building.area.model.UnitItem
import com.calvarix.dflowslope.android.module.building.area.viewmodel.AreaCreateEditViewModel

import kotlin.jvm.internal.Ref

internal class HeightAreaRowUnitMenu(
    private val expanded: Ref.ObjectRef<MutableState<Boolean>>,
    private val vm: AreaCreateEditViewModel,
    private val title: String,
    private val unitList: State<List<UnitItem>?>,
) {
    @Composable fun ColumnScope.invoke() {
            // The percent item passes a UnitItem with both fields empty, alongside the same row
            // title as the unit items.
            DropdownMenuItem(
                onClick = {
                    expanded.element.value =
                        false
                    vm.updateUnit(UnitItem("", ""), title)
                },
                content = { Text(stringResource(R.string.switch_to_percent)) }
            )
            // While the unit list is null, only the percent item appears, and an empty list gives
            // the same result.
            unitList.value?.forEach { unit ->
                DropdownMenuItem(
                    onClick = {
                        expanded.element.value =
                            false
                        vm.updateUnit(unit, title)
                    },
                    content = { Text(unit.label) }
                )
            }
    }
}
