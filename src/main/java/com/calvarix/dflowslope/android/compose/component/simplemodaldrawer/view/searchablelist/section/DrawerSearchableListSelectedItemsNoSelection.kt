/*
 * Shows the empty-selection message in the selected items section, reusing the shared info text
 * styling with its own string resource.
 */
package com.calvarix.dflowslope.android.compose.component.simplemodaldrawer.view.searchablelist.section

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.calvarix.dflowslope.android.R

@Composable
fun LazyItemScope.DrawerSearchableListSelectedItemsNoSelection() = DrawerSearchableListInfoText(
    textResourceId = R.string.label_no_selection_translatable
)
