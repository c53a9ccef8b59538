/*
 * Plugs the library quick-find query into the shared search view model. The base class calls
 * executeRepositorySearch with the page, the page size and the search text. This override passes
 * them to the library repository, and the result comes back through the given delegate, typed to
 * the quick-find GraphQL response adapter.
 */
package com.calvarix.dflowslope.android.module.library.search.viewmodel

import android.app.Application

import com.calvarix.dflowslope.android.module.base.RetrofitBaseDelegate
import com.calvarix.dflowslope.android.module.base.viewmodel.BaseComposeSearchViewModel
import com.calvarix.dflowslope.android.module.library.datamodel.LibraryQuickFindDataModel
import com.calvarix.dflowslope.android.networking.graphql.model.library.LibraryQuickFindGraphQLResponseAdapter
import com.calvarix.dflowslope.android.repository.LibraryRepository

class LibrarySearchViewModel(app: Application) : BaseComposeSearchViewModel<LibraryQuickFindGraphQLResponseAdapter, LibraryQuickFindGraphQLResponseAdapter.LibraryQuickFindResponseGraphQL, LibraryQuickFindDataModel>(app) {

    override fun executeRepositorySearch(
        page: Int,
        pageSize: Int,
        searchString: String,
        responseDelegate: RetrofitBaseDelegate<LibraryQuickFindGraphQLResponseAdapter>
    ) {
        val repo = LibraryRepository.getInstance(app)

        repo.quickFind(page, pageSize, searchString, responseDelegate)
    }
}
