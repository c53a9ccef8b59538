/*
 * Library search screen built on the shared Compose search fragment, typed to the library
 * quick-find GraphQL response and its data model. It supplies the title and module colours,
 * attaches a LibrarySearchViewModel before the base setup runs, and draws each result with
 * LibrarySearchRow.
 */
package com.calvarix.dflowslope.android.module.library.search

import android.os.Bundle

import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModelProvider

import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.module.base.fragment.search.compose.BaseComposeSearchFragment
import com.calvarix.dflowslope.android.module.library.datamodel.LibraryQuickFindDataModel
import com.calvarix.dflowslope.android.module.library.search.presentation.LibrarySearchRow
import com.calvarix.dflowslope.android.module.library.search.viewmodel.LibrarySearchViewModel
import com.calvarix.dflowslope.android.networking.graphql.model.library.LibraryQuickFindGraphQLResponseAdapter

class LibrarySearchFragment : BaseComposeSearchFragment<
        LibraryQuickFindGraphQLResponseAdapter,
        LibraryQuickFindGraphQLResponseAdapter.LibraryQuickFindResponseGraphQL,
        LibraryQuickFindDataModel>() {

    override val titleResourceId: Int = R.string.menuitem_search_library_capitalized
    override val moduleColorResourceId: Int = R.color.library_module
    override val moduleColorDarkResourceId: Int = R.color.library_module_dark

    /**
     * viewModel is assigned before super.onCreate, so it is already set when the base class's
     * onCreate runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val activity = parent
        // Scoped to parent rather than this fragment, so any caller using that owner gets the same
        // instance, and it outlives this fragment.
        val model = ViewModelProvider(activity).get(LibrarySearchViewModel::class.java)
        viewModel = model
        super.onCreate(savedInstanceState)
    }

    /**
     * Each result is drawn by LibrarySearchRow, which gets the selection callback unchanged.
     */
    @Composable
    override fun ListItemUi(data: LibraryQuickFindDataModel, onItemSelected: (LibraryQuickFindDataModel) -> Unit) {
        LibrarySearchRow(model = data, onClick = onItemSelected)
    }
}
