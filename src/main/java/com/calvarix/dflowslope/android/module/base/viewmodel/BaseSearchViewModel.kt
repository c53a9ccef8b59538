/*
 * LiveData-based search base: subclasses run search with a query, a reset flag and an optional
 * extra of type K, publishing PagedResult pages and a chosen result through selection.
 */
package com.calvarix.dflowslope.android.module.base.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.calvarix.dflowslope.android.module.base.model.FragmentSearchResult
import com.calvarix.dflowslope.mobile2.module.PagedResult

abstract class BaseSearchViewModel<T, K>(
    app: Application
) : BaseViewModel(
    app
) {

    val searchResults = MutableLiveData<PagedResult<T>>()
    val selection = MutableLiveData<FragmentSearchResult>()

    /**
     * Uses setValue, so it must be called on the main thread.
     */
    open fun clearSelection() {
        selection.value = null
    }

    abstract fun search(query: String, reset: Boolean, extra: K? = null)
}
