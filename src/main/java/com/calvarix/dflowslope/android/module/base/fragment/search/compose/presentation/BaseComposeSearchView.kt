/*
 * Lays out a search screen as a Scaffold wired to a generic search view model. The top bar shows
 * the view model's filterTextUi text and writes each edit back to it. Submitting calls
 * search(false). The bottom bar shows how many results are loaded against totalResultCount. The
 * content slot hands the same view model to the list section, which requests later pages itself.
 */
package com.calvarix.dflowslope.android.module.base.fragment.search.compose.presentation

import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.input.TextFieldValue
import com.calvarix.dflowslope.android.compose.component.bottombar.SearchBottomBar
import com.calvarix.dflowslope.android.compose.component.topbar.SearchTopBar
import com.calvarix.dflowslope.android.module.base.fragment.search.compose.presentation.section.BaseComposeSearchViewListItemSection
import com.calvarix.dflowslope.android.module.base.viewmodel.BaseComposeSearchViewModel
import com.calvarix.dflowslope.android.networking.graphql.model.base.BaseGraphQLSearchResponseAdapter

/*
*
* Base Compose Search Fragment View
*
* */

@Composable
fun <ADAPTER : BaseGraphQLSearchResponseAdapter<RESPONSE, DATA>, RESPONSE : Any, DATA> BaseComposeSearchView(viewModel: BaseComposeSearchViewModel<ADAPTER, RESPONSE, DATA>, titleResourceId: Int, colorResourceId: Int, listItem: @Composable (DATA) -> Unit) {
    // Each slot reads the view model's values inside its own lambda, so the bars and the list take
    // their data from the same view model instance.
    Scaffold(
        topBar = {
            val textFieldValue: TextFieldValue = viewModel.filterTextUi.value
            SearchTopBar(
                titleResourceId,
                colorResourceId,
                textFieldValue,
                onValueChanged = { newValue ->  viewModel.filterTextUi.value = newValue },
                onSearch = {
                    // Searches with the text shown when the bar was composed
                    if(textFieldValue.text.length > 0) {
                        // Blank text is skipped: "" has length 0 and does nothing, while "a"
                        // searches. The list section passes true for its page requests, and this
                        // call passes false.
                        viewModel.search(false)
                    }
                }
            )
        },
        bottomBar = {
            SearchBottomBar(showingCount = viewModel.searchResults.value.size, viewModel.totalResultCount.value)
        },
        content = { padding ->
            BaseComposeSearchViewListItemSection(padding, viewModel, listItem)
        },
    )
}
