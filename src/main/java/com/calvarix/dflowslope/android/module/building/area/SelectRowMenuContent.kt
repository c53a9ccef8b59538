/*
 * Fills a dropdown menu from the item list state. When the list has items, a blank first entry
 * comes first, then one entry per item. Every click closes the menu through the shared expanded
 * holder before reporting the chosen item to the view model, tagged with this row's title.
 */
package com.calvarix.dflowslope.android.module.building.area

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.calvarix.dflowslope.android.module.building.area.model.DfListItem
import com.calvarix.dflowslope.android.module.building.area.viewmodel.AreaCreateEditViewModel
import kotlin.jvm.internal.Ref

class SelectRowMenuContent(
                           private val itemList: State<List<DfListItem>>,
                           val expanded: Ref.ObjectRef<MutableState<Boolean>>,
                           val vm: AreaCreateEditViewModel,
                           val title: String) {

    @Composable
    operator fun ColumnScope.invoke() {
        // The blank entry copies the first item's name, so it is added only when the list has at
        // least one item.
        if (itemList.value?.isNotEmpty() == true) {
            // Choosing the blank entry sends a new DfListItem built from the first item's name,
            // with 0, an empty string and null filling its other arguments.
            DropdownMenuItem(
                onClick = {
                    expanded.element.value = false
                    vm.updateSelect(
                        DfListItem(
                            0,
                            itemList.value?.first()!!.name,
                            "",
                            null
                        ), title
                    )
                }) {
                Text(text = "")
            }
        }
        // Each item gets its own entry labelled with its value, so an empty list adds no entries
        // here.
        itemList.value?.forEach {
            DropdownMenuItem(
                onClick = {
                    expanded.element.value = false
                    vm.updateSelect(it, title)
                }) {
                Text(text = it.value)
            }
        }
    }
}
