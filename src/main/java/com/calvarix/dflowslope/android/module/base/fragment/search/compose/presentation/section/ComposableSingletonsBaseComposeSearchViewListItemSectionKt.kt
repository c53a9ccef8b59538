package com.calvarix.dflowslope.android.module.base.fragment.search.compose.presentation.section

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.calvarix.dflowslope.android.compose.component.general.LoadingListItem

/**
 * Holds one shared instance of the loading-row item lambda for lazy lists to reuse.
 */
object `ComposableSingletons$BaseComposeSearchViewListItemSectionKt` {

    // Lazy list item that shows the loading row
    internal val lambda_1: @Composable LazyItemScope.() -> Unit = {
        LoadingListItem()
    }
}
