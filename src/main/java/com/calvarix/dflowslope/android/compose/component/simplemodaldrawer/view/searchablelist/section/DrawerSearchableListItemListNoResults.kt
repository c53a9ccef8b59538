/*
 * Shows the no-results message in the item list by delegating to the shared info text composable.
 */
package com.calvarix.dflowslope.android.compose.component.simplemodaldrawer.view.searchablelist.section

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.calvarix.dflowslope.android.R

@Composable
fun LazyItemScope.DrawerSearchableListItemListNoResults() = DrawerSearchableListInfoText(
    textResourceId = R.string.label_no_results_found
)
