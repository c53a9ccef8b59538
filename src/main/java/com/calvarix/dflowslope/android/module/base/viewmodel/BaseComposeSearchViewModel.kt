/*
 * Paged search state for Compose screens, with the network call left to subclasses through
 * executeRepositorySearch. Calling search(false) clears earlier results, captures the current
 * filter text and starts at offset zero. Calling search(true) then fetches the next page. Both
 * paths go through one shared responseDelegate. On success it appends the page, records the
 * server's total count and advances the offset. Any selected result is read once through
 * selection, and clearFields resets everything for reuse.
 */
package com.calvarix.dflowslope.android.module.base.viewmodel

import android.app.Application

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.input.TextFieldValue

import com.calvarix.dflowslope.android.module.base.RetrofitBaseDelegate
import com.calvarix.dflowslope.android.networking.graphql.model.base.BaseGraphQLSearchResponseAdapter

abstract class BaseComposeSearchViewModel<ADAPTER : BaseGraphQLSearchResponseAdapter<RESPONSE, DATA>, RESPONSE : Any, DATA>(
    app: Application
) : BaseViewModel(
    app
) {

    data class OnResultSelectedResponse<DATA>(
        val argument: String,
        val data: DATA
    )


    /**
     * Offset of the next page to request. It advances by pageSize on each success, not by the
     * number of rows returned, so two successful pages of 20 give 40.
     */
    var resultOffset: Int = 0
    var resultSelectedResponse: OnResultSelectedResponse<DATA>? = null
    /**
     * Always replaced by a new list rather than mutated, so Compose readers of this state see the
     * change.
     */
    val searchResults = mutableStateOf<List<DATA>>(listOf())
    val totalResultCount = mutableStateOf(0)

    var responseTypeArgument: String = ""

    val filterTextUi = mutableStateOf(TextFieldValue())
    /**
     * Snapshot taken only on a fresh search, so later pages keep using the filter that started the
     * search even if the text field has since been edited.
     */
    private var filterText = ""
    open val pageSize = 20
    val scrollState = mutableStateOf(LazyListState())
    val loadingMore = mutableStateOf(false)

    abstract fun executeRepositorySearch(
        offset: Int,
        pageSize: Int,
        filter: String,
        callback: RetrofitBaseDelegate<ADAPTER>
    )

    private val responseDelegate = object : RetrofitBaseDelegate<ADAPTER>() {
        override fun success(result: ADAPTER) {
            // Copies the current results, adds the converted page and assigns the result, keeping
            // earlier pages in order ahead of the new one.
            val newResults = searchResults.value.toMutableList()
            newResults.addAll(result.toDataModel())
            searchResults.value = newResults
            totalResultCount.value = result.resultSize
            resultOffset += pageSize
            // Clears the shared loading flag and reports success before loadingMore is turned off.
            retrofitSuccess()
            loadingMore.value = false
        }

        override fun failure(error: Throwable) {
            retrofitFailure(error)
            loadingMore.value = false
        }
    }

    /**
     * First search should have a fresh scrollState and have clear resultOffset, totalResultCount
     *
     */
    fun search(loadingAdditionalResults: Boolean) {
        // A fresh search drops old results, resets counters and replaces the LazyListState, so the
        // list starts again at the top.
        if (!loadingAdditionalResults) {
            searchResults.value = listOf()
            resultOffset = 0
            totalResultCount.value = 0
            filterText = filterTextUi.value.text
            scrollState.value = LazyListState()
            loading.value = true
        } else {
            loadingMore.value = true
        }
        executeRepositorySearch(resultOffset, pageSize, filterText, callback = responseDelegate)
    }

    /**
     * Read-once: returns the pending selection and clears it, so a second read yields null until a
     * new result is stored.
     */
    val selection: OnResultSelectedResponse<DATA>?
        get() = resultSelectedResponse.also {
            resultSelectedResponse = null
        }

    fun clearFields() {
        searchResults.value = listOf()
        filterTextUi.value = TextFieldValue()
        filterText = ""
        resultOffset = 0
        totalResultCount.value = 0
        loading.value = false
        loadingMore.value = false
        resultSelectedResponse = null

    }
}
