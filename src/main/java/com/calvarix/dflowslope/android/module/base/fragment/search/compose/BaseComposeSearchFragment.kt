/*
 * Base fragment for a Compose search screen. Subclasses supply viewModel, a title, module colours
 * and the UI for one result row. The fragment renders BaseComposeSearchView, applies the module
 * theme and hides the action bar and bottom navigation on each resume. It shows a toast when a
 * finished search returns nothing. Selecting a row stores a response in the view model and
 * navigates back. viewModel must be assigned before onCreate.
 */
package com.calvarix.dflowslope.android.module.base.fragment.search.compose

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.module.base.fragment.BaseNavHostFragment
import com.calvarix.dflowslope.android.module.base.fragment.search.compose.presentation.BaseComposeSearchView
import com.calvarix.dflowslope.android.module.base.viewmodel.BaseComposeSearchViewModel
import com.calvarix.dflowslope.android.networking.graphql.model.base.BaseGraphQLSearchResponseAdapter

abstract class BaseComposeSearchFragment<
        ADAPTER : BaseGraphQLSearchResponseAdapter<RESPONSE, DATA>,
        RESPONSE : Any,
        DATA,
>
    : BaseNavHostFragment() {

    /**
     * Must be set by the subclass before onCreate, which calls clearFields on it.
     */
    lateinit var viewModel: BaseComposeSearchViewModel<ADAPTER, RESPONSE, DATA>

    @get:StringRes
    abstract val titleResourceId: Int

    @get:ColorRes
    abstract val moduleColorResourceId: Int

    @get:ColorRes
    abstract val moduleColorDarkResourceId: Int

    /**
     * Rendered for each result. The onSelect passed in by onCreateView routes to onItemSelected.
     */
    abstract @Composable fun ListItemUi(item: DATA, onSelect: (DATA) -> Unit)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //clear list data on screen instantiation
        viewModel.clearFields()

        //Override class that should be used on Selection
        arguments?.let {
            // If this string is absent, the view model keeps its current responseTypeArgument.
            val serializedTypeName = it.getString("composeSearchResponseArgs")
            if (serializedTypeName != null) {
                viewModel.responseTypeArgument = serializedTypeName
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val composeView = ComposeView(requireContext())
        composeView.setContent {
            BaseComposeSearchView(
                viewModel = viewModel,
                titleResourceId = titleResourceId,
                colorResourceId = moduleColorResourceId,
                listItem = { item -> ListItemUi(item) { onItemSelected(item) } }
            )
        }
        return composeView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupBasicObservables(
            viewModel,
            parent,
        )
        // The toast appears only after loading finishes with an empty result list and a
        // resultOffset above zero. While resultOffset is 0, no toast is shown.
        viewModel.loading.observe(viewLifecycleOwner) { isLoading ->
            if (!isLoading && viewModel.searchResults.value!!.isEmpty() && viewModel.resultOffset > 0) {
                Toast.makeText(
                    parent,
                    getString(R.string.toast_no_results_found),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Applied on each resume, so the module colours return whenever this screen comes back to
        // the foreground.
        changeFragmentTheme(moduleColorResourceId, moduleColorDarkResourceId)
        parent.toggleBottomNav(false)
        parent.supportActionBar?.hide()
    }

    /**
     * Pairs the selected item with responseTypeArgument in the view model before going back. Open
     * so that subclasses can change what a selection does.
     */
    open fun onItemSelected(selection: DATA) {
        viewModel.resultSelectedResponse = BaseComposeSearchViewModel.OnResultSelectedResponse(
            argument = viewModel.responseTypeArgument,
            data = selection
        )
        parent.onBackPressed()
    }

    companion object

}
