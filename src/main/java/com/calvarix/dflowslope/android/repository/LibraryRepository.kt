/*
 * Runs the library quick find as a GraphQL request. quickFind builds the query from the paging and
 * search values, then hands processGraphQLApiRequest the request, the delegate, a parser and a
 * retry callback.
 */
package com.calvarix.dflowslope.android.repository

import android.content.Context
import com.calvarix.dflowslope.android.module.base.BaseNetworkRepository
import com.calvarix.dflowslope.android.module.base.RetrofitBaseDelegate
import com.calvarix.dflowslope.android.networking.graphql.model.library.LibraryQuickFindGraphQLResponseAdapter
import com.calvarix.dflowslope.android.util.SingletonHolder
import com.google.gson.JsonObject

class LibraryRepository private constructor(context: Context) : BaseNetworkRepository(context) {
    companion object : SingletonHolder<LibraryRepository, Context>(::LibraryRepository)

    fun quickFind(
        startRow: Int,
        pageSize: Int,
        searchString: String,
        responseDelegate: RetrofitBaseDelegate<LibraryQuickFindGraphQLResponseAdapter>
    ) {
        processGraphQLApiRequest(
            LibraryQuickFindGraphQLResponseAdapter.request(startRow, pageSize, searchString),
            responseDelegate,
            { json: JsonObject -> LibraryQuickFindGraphQLResponseAdapter.fromJsonObject(json) },
            { quickFind(startRow, pageSize, searchString, responseDelegate) }
        )
    }
}
