/*
 * Base fragment for a search screen. The query comes from a search field in the action bar,
 * results are shown in a list with a footer that counts them, more pages load as the user scrolls,
 * and a chosen result can be handed back to the calling activity. A submitted query is stored in
 * searchQuery and passed to vm.search. Results arrive through the vm.searchResults observer, which
 * appends them to the adapter and updates the footer. The scroll listener calls search(true) to
 * fetch further pages. Subclasses must assign vm and adapter before onCreate runs, because both
 * lifecycle methods read them.
 */
package com.calvarix.dflowslope.android.module.base.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvarix.dflowslope.android.CalvarixApp.Intent.KEYS
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.databinding.BaseSearchFragmentLayoutBinding
import com.calvarix.dflowslope.android.module.base.BaseRecyclerViewAdapter
import com.calvarix.dflowslope.android.module.base.model.FragmentSearchResult
import com.calvarix.dflowslope.android.module.base.model.LegacySearchStrategy
import com.calvarix.dflowslope.android.module.base.model.SearchStrategy
import com.calvarix.dflowslope.android.module.base.viewmodel.BaseSearchViewModel
import com.calvarix.dflowslope.android.util.ContractUtil

/**
 * Primary Class to provide Search Support utilizing a BaseSearchViewModel and BaseRecyclerViewAdapter.
 * Results are shown in a RecyclerView, with a footer that shows count info.
 */
abstract class BaseSearchFragment<T, K> : BaseNavHostFragment() {

    /**
     * Holds the last submitted text, so that scroll paging asks for more pages of the same query.
     */
    var searchQuery: String = ""
    /**
     * Initialized only when an action bar exists, so onDestroyView checks isInitialized before
     * using it.
     */
    lateinit var searchView: SearchView
    /**
     * Must be set by the subclass before onCreate, where clearPreviousResults(vm) first reads it.
     */
    lateinit var vm: BaseSearchViewModel<T, K>
    lateinit var adapter: BaseRecyclerViewAdapter<T>
    private var _binding: BaseSearchFragmentLayoutBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView, because _binding is null outside that
     * window.
     */
    private val binding get() = _binding!!
    /**
     * Falls back to a default SearchStrategy when there are no arguments or the key is missing.
     */
    var strat: SearchStrategy = SearchStrategy()
        private set
    /**
     * Stays null unless the arguments carry it, and returnSearchSelection dereferences it with !!.
     */
    var legacyStrat: LegacySearchStrategy? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        parent.supportActionBar?.setDisplayHomeAsUpEnabled(false)
        arguments?.let {
            strat = requireArguments().getParcelable<SearchStrategy>("searchStrategy")
                    ?: SearchStrategy()
            legacyStrat = requireArguments().getParcelable<LegacySearchStrategy>(
                    "legacySearchStrategy"
            )
        }
        // LiveData replays its last value to new observers, so clearing here keeps results and a
        // selection left over from an earlier search off the new screen.
        clearPreviousResults(vm)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        // The whole search menu item is built only when the activity has an action bar.
        if (parent.supportActionBar != null) {
            // Setup Action Bar
            val actionBar = (parent.supportActionBar as ActionBar).themedContext
            searchView = SearchView(actionBar)
            searchView.queryHint = getString(R.string.hint_search)
            searchView.isIconified = false
            // Limit the search field to half of the screen width.
            val displayMetrics = DisplayMetrics()
            parent.windowManager.defaultDisplay.getMetrics(displayMetrics)
            val width = displayMetrics.widthPixels
            // For example, a 1080 px wide display gives a maxWidth of 540.
            searchView.maxWidth = (width / 2)

            searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String?): Boolean {
                    searchQuery = query.toString()
                    // A submit always starts a fresh search rather than loading another page.
                    search(false)
                    searchView.clearFocus()
                    return true
                }

                // Returning true consumes each keystroke without searching, so searches run only
                // on submit.
                override fun onQueryTextChange(newText: String?): Boolean {
                    return true
                }
            })

            // Style the query text field
            val searchPlate =
                    searchView.findViewById<View>(androidx.appcompat.R.id.search_src_text) as TextView

            // The two-argument getColor overload exists from API 23, and older versions use the
            // deprecated one-argument form.
            if (Build.VERSION.SDK_INT >= 23) {
                searchPlate.setTextColor(resources.getColor(R.color.white_color, parent.theme))
                searchPlate.setHintTextColor(resources.getColor(R.color.white_color, parent.theme))
            } else {
                @Suppress("DEPRECATION")
                searchPlate.setTextColor(resources.getColor(R.color.white_color))
                @Suppress("DEPRECATION")
                searchPlate.setHintTextColor(resources.getColor(R.color.white_color))
            }

            // Put everything together with the title.
            val item = menu.add(getString(R.string.menuitem_search))
            item.setIcon(R.drawable.ic_action_search)
                    .setActionView(searchView)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        parent.toggleBottomNav(false)
        // Connects the view model to the hosting activity through the base class before any search
        // runs.
        setupBasicObservables(vm, parent)
    }

    @SuppressLint("SetTextI18n")
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        _binding = BaseSearchFragmentLayoutBinding.inflate(inflater, container, false)
        val view = binding.root

        val rv = binding.baseSearchRecyclerView
        // The adapter and paging listener are attached to the view returned by ContractUtil.
        val rvFromUtil = ContractUtil.makeStandardRecyclerView(rv, parent)
        rvFromUtil.adapter = adapter
        rvFromUtil.addOnScrollListener(addScrollListener(rvFromUtil))
        val countFooter: TextView = binding.searchCountFooter
        // Results are appended, not replaced, so pages accumulate in the list. Updates are skipped
        // once the fragment's view is gone. With 20 items loaded and resultSize 57, the footer
        // shows 20, the label_of text, then 57.
        vm.searchResults.observe(viewLifecycleOwner, { results ->
            if (results != null && this@BaseSearchFragment.view != null) {
                adapter.addItems(results.items)
                // A total of zero triggers the no-results toast, but the footer is still updated.
                if (results.resultSize == 0) {
                    parent.showToast(getString(R.string.toast_no_results_found))
                }
                countFooter.text =
                        "${adapter.getItemList().size} ${getString(R.string.label_of)} ${results.resultSize}"
            }
        })

        return view
    }

    private fun addScrollListener(rv: RecyclerView): RecyclerView.OnScrollListener {
        return object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // There is nothing to page until a first result set exists.
                val searchResults = vm.searchResults.value ?: return
                val searchResultSize = searchResults.items.size
                val totalItemCount =
                        (rv.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                // The last visible row is the last loaded one. For example, with 20 items the last
                // visible position is 19, so 20 == 19 + 1, and if resultSize is 57 another page is
                // requested.
                if (searchResultSize == totalItemCount + 1) {
                    if (searchResultSize < searchResults.resultSize) {
                        search(loadingAdditionalResults = true)
                    }
                }
            }

        }
    }

    /**
     * Open so that subclasses can clear more state. Each value is written only when it is
     * non-null, since setting a LiveData value notifies its active observers.
     */
    open fun clearPreviousResults(viewModel: BaseSearchViewModel<T, K>) {
        if (viewModel.searchResults.value != null) {
            viewModel.searchResults.value = null
        }
        if (viewModel.selection.value != null) {
            viewModel.selection.value = null
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // searchView exists only if onCreateOptionsMenu built it.
        if (this::searchView.isInitialized) {
            searchView.setOnQueryTextListener(null)
        }
        // Releases the binding so the view hierarchy is not held after the view is destroyed.
        _binding = null
    }

    open fun search(loadingAdditionalResults: Boolean) {
        vm.search(searchQuery, loadingAdditionalResults)
    }

    /**
     * Packs the selection's root id (as an Int), root and name into the result intent, along with
     * the callback number from legacyStrat. It then clears the view model selection and finishes
     * the parent activity with RESULT_OK.
     */
    open fun returnSearchSelection(sel: FragmentSearchResult) {
        val intent = Intent()
        intent.putExtra(KEYS.CALLBACK_NUMBER.label, legacyStrat!!.callbackNumber)
        intent.putExtra(KEYS.ROOTID.label, sel.root.rootId.toInt())
        intent.putExtra(KEYS.ROOT.label, sel.root.root)
        intent.putExtra(KEYS.ROOTNAME.label, sel.name)
        vm.clearSelection()
        parent.setResult(Activity.RESULT_OK, intent)
        parent.finish()
    }


}
