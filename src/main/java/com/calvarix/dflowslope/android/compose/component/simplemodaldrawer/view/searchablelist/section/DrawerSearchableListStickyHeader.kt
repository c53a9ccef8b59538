/*
 * Draws the top of the searchable drawer: a search field bound to the view model's filter text
 * and, only when the view model allows exactly one selection, a block showing the current choice.
 * All inputs are read from the view model at the start, and edits are written back into the same
 * view model fields. Clearing the single choice also calls the stored selection callback with an
 * empty list.
 */
package com.calvarix.dflowslope.android.compose.component.simplemodaldrawer.view.searchablelist.section

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.compose.component.general.SimpleTextField
import com.calvarix.dflowslope.android.compose.component.simplemodaldrawer.view.searchablelist.DrawerSearchableListViewModel
import com.calvarix.dflowslope.android.compose.theme.ComposeThemeColor
import com.calvarix.dflowslope.android.compose.theme.ComposeThemeFormatting
import com.calvarix.dflowslope.android.module.list.datamodel.SearchableListItem

@Composable
fun DrawerSearchableListStickyHeader(
    viewModel: DrawerSearchableListViewModel
) {
    // Only the first entry of this list is shown below; any further entries are not displayed
    // here.
    val selectedItems = viewModel.modalDrawerSearchableSelectedListItems.value
    val filterText = viewModel.modalDrawerSearchableListFilterText.value
    val maxSelectedItems = viewModel.modalDrawerSearchableListMaxSelections
    val onSelectionChanged: (List<SearchableListItem>) -> Unit = viewModel.modalDrawerSearchableListOnSelectionChanged
    val moduleSection = viewModel.moduleColor

    Column {
        SimpleTextField(
            value = filterText,
            labelStringResourceId = R.string.menuitem_search,
            moduleColorResourceId = moduleSection,
            rightIconResourceId = R.drawable.ic_cancel_grey_24dp,
            onIconClicked = { viewModel.modalDrawerSearchableListFilterText.value = "" },
            onValueChanged = { newValue: String -> viewModel.modalDrawerSearchableListFilterText.value = newValue }
        )
        // For any other maximum, the header is just the search field.
        if (maxSelectedItems == 1) {
            Text(
                text = stringResource(id = R.string.label_selected_item),
                modifier = Modifier.padding(ComposeThemeFormatting.paddingStandard),
                color = ComposeThemeColor.fieldItemLabelText,
                fontSize = ComposeThemeFormatting.fontSizeSectionHeader
            )
            Divider(color = ComposeThemeColor.bodyDivider, startIndent = ComposeThemeFormatting.paddingStandard)
            val selectedItem: SearchableListItem? = selectedItems.firstOrNull()
            selectedItem?.let {
                DrawerSearchableListItem(
                    item = it,
                    onCheckChanged = { isChecked: Boolean ->
                        selectedItem.selected = isChecked
                        viewModel.modalDrawerSearchableSelectedListItems.value = listOf()
                        onSelectionChanged(listOf())
                    }
                )
            } ?: kotlin.run {
                // Shown when nothing is selected, which keeps the label and both dividers in
                // place.
                DrawerSearchableListInfoText(textResourceId = R.string.label_no_selection_translatable)
            }
            Divider(color = ComposeThemeColor.bodyDivider, startIndent = ComposeThemeFormatting.paddingStandard)
        }
    }
}
