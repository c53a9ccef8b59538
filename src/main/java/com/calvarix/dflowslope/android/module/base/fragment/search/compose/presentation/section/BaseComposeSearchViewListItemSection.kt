/*
 * Shows search results in a lazy list that pages itself. Composing the last loaded item asks the
 * view model for the next page with search(true), but only when nothing is loading and fewer
 * results are loaded than the total. A trailing loading row stays visible while that gap remains.
 */
package com.calvarix.dflowslope.android.module.base.fragment.search.compose.presentation.section

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.calvarix.dflowslope.android.compose.component.general.LoadingListItem
import com.calvarix.dflowslope.android.module.base.viewmodel.BaseComposeSearchViewModel
import com.calvarix.dflowslope.android.networking.graphql.model.base.BaseGraphQLSearchResponseAdapter

@Composable
fun <ADAPTER : BaseGraphQLSearchResponseAdapter<RESPONSE, DATA>, RESPONSE : Any, DATA> BaseComposeSearchViewListItemSection(paddingOffset: PaddingValues, viewModel: BaseComposeSearchViewModel<ADAPTER, RESPONSE, DATA>, listItem: @Composable (DATA) -> Unit) {
    // Only the scaffold's bottom inset is applied, so the list stops above the bottom bar; the top
    // inset is not used here.
    Box(
        modifier = Modifier.padding(PaddingValues(0.dp, 0.dp, 0.dp, paddingOffset.calculateBottomPadding()))
    ) {
        val searchResults: List<DATA> = viewModel.searchResults.value
        // The scroll state comes from the view model, so it lives as long as the view model does.
        val scrollState = viewModel.scrollState.value
        val searchResultSize: Int = viewModel.searchResults.value.size
        val searchResultTotal: Int = viewModel.totalResultCount.value
        
        // loading is observed from LiveData, starting false, while loadingMore is read as a plain
        // value; either one being true stops page requests.
        val isLoading by viewModel.loading.observeAsState(initial = false)
        val isLoadingMore: Boolean = viewModel.loadingMore.value
        
        // Example: 20 results loaded of 45. When index 19 is composed, 20 >= 20 holds and 20 < 45
        // holds, so search(true) runs. At 45 of 45, neither the request nor the loading row
        // appears.
        LazyColumn(
            state = scrollState,
            content = {
                itemsIndexed(searchResults) { index, item ->
                    // Load the next page once the last loaded item is shown
                    if ((index + 1 >= searchResultSize) && !isLoading && !isLoadingMore && searchResultSize < searchResultTotal) {
                        // This runs during composition; the two loading flags are the only guards
                        // against repeated requests when the last item recomposes.
                        viewModel.search(true)
                    }
                    listItem(item)
                }
                
                if (searchResultSize < searchResultTotal) {
                    // This trailing loading row exists only while loaded results are fewer than the
                    // total.
                    item {
                        LoadingListItem()
                    }
                }
            }
        )
    }
}
