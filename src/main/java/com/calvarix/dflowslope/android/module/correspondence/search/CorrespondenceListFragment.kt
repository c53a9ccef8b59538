/*
 * Shows correspondence search results as a paged, pull-to-refresh list inside
 * CorrespondenceSearchActivity. fetchData sends the activity's activeQuery as a search request
 * through LightWeightSafeTask, and FetchCorrespondences appends each returned page to corrData,
 * which the adapter displays. Scrolling to the last item asks for the next page, while
 * swipe-refresh resets the row offset, empties the list and fetches again. The fetching flag, set
 * only through toggleProgressBar, keeps a second request from starting while one is pending.
 */
package com.calvarix.dflowslope.android.module.correspondence.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.bo.explicit.RequestJSONObject
import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory
import com.calvarix.dflowslope.android.databinding.MaterialRefreshRecyclerViewLayoutBinding
import com.calvarix.dflowslope.android.module.correspondence.CORR_PAGE_SIZE
import com.calvarix.dflowslope.android.module.correspondence.CorrUtil
import com.calvarix.dflowslope.android.module.correspondence.search.adapter.CorrespondenceListAdapter
import com.calvarix.dflowslope.android.task.LightWeightSafeTask
import com.calvarix.dflowslope.android.util.DLog
import com.calvarix.dflowslope.android.util.TAGNAMES
import com.calvarix.dflowslope.mobile2.WebService
import com.calvarix.dflowslope.mobile2.module.PagedResult
import com.calvarix.dflowslope.mobile2.module.correspondence.view.adapter.MbCorrespondenceListViewAdapter
import com.calvarix.dflowslope.mobile2.module.correspondence.view.adapter.MbCorrespondenceView

open class CorrespondenceListFragment : Fragment() {
    private var task: LightWeightSafeTask? = null
    var tagName = TAGNAMES.CorrespondenceListFragment
    private var _binding: MaterialRefreshRecyclerViewLayoutBinding? = null
    /**
     * Throws if read while _binding is still null, so it is only usable from onCreateView onward.
     */
    private val binding get() = _binding!!
    lateinit var parentActivity: CorrespondenceSearchActivity
    lateinit var swipeRefresh: SwipeRefreshLayout
    lateinit var recyclerView: RecyclerView
    lateinit var adapter: CorrespondenceListAdapter
    lateinit var layoutManager: RecyclerView.LayoutManager
    /**
     * The adapter holds this same list, so it is changed in place (clear, addAll) and followed by
     * a notify call rather than replaced.
     */
    val corrData = ArrayList<MbCorrespondenceView>()
    /**
     * True from fetchData until the task completes or fails; both the scroll listener and
     * swipe-refresh check it.
     */
    var fetching = false; private set

    /**
     * The cast relies on onCreateView having installed a LinearLayoutManager.
     */
    val lastVisibleItemPosition: Int
        get() = (layoutManager as LinearLayoutManager).findLastVisibleItemPosition()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Ties the fragment to CorrespondenceSearchActivity; any other host fails this cast when
        // the fragment is created.
        parentActivity = activity as CorrespondenceSearchActivity
    }

    override fun onResume() {
        super.onResume()
        // Shows the search-results UI again on return to the results fragment, except during a
        // context search.
        if (parentActivity.selectedFragString == CorrespondenceFragmentTag.SEARCH_RESULT.name && !parentActivity.contextSearch) parentActivity.toggleSearchResultsUi(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = MaterialRefreshRecyclerViewLayoutBinding.inflate(inflater, container, false)
        val view = binding.root

        recyclerView = binding.materialRecyclerView
        layoutManager = LinearLayoutManager(activity)
        recyclerView.layoutManager = layoutManager
        recyclerView.scrollToPosition(0)

        adapter = CorrespondenceListAdapter(corrData)
        recyclerView.adapter = adapter
        setRecyclerViewScrollListener()

        val itemDecoration = DividerItemDecoration(recyclerView.context, DividerItemDecoration.VERTICAL)
        val color = ContextCompat.getDrawable(parentActivity, R.drawable.divider)!!
        itemDecoration.setDrawable(color)
        recyclerView.addItemDecoration(itemDecoration)

        swipeRefresh = view.findViewById<View>(R.id.material_swipe_refresh) as SwipeRefreshLayout
        swipeRefresh.setColorSchemeResources(
            R.color.correspondence_module,
            R.color.correspondence_module_dark)
        // A refresh during a pending fetch only hides the spinner. Otherwise it resets the offset
        // and count to 0 and clears the list, so the first page replaces the old rows instead of
        // being appended to them.
        swipeRefresh.setOnRefreshListener {
            if (!fetching) {
                parentActivity.activeQuery.startRow = 0
                parentActivity.activeQuery.resultSize = 0
                corrData.clear()
                adapter.notifyDataSetChanged()
                fetchData()
            } else swipeRefresh.isRefreshing = false
        }

        // Loads the first page each time the view is built, using whatever offset activeQuery
        // currently holds.
        fetchData()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        parentActivity.optionsMenu?.let {
            // The third menu item goes back to the search form fragment while results are shown.
            it.getItem(2).setOnMenuItemClickListener {
                parentActivity.navigateToFragment(parentActivity.fragSearchId)
                true
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Hides the search-results UI once the fragment itself is destroyed.
        parentActivity.toggleSearchResultsUi(false)
    }

    // Loads the next page once the last item is visible and more results remain
    open fun setRecyclerViewScrollListener() {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val totalItemCount = recyclerView.layoutManager!!.itemCount
                val lastVisibleItemPosition: Int = lastVisibleItemPosition
                // Example: with 20 rows loaded and row 19 visible, 20 == 19 + 1. If
                // advancedQuery.resultSize is 45, then 20 < 45 and the next page is requested. At
                // 45 of 45 nothing is fetched.
                if (!fetching && totalItemCount == lastVisibleItemPosition + 1
                    && totalItemCount < parentActivity.advancedQuery.resultSize)
                    fetchData()
            }
        })
    }

    open fun fetchData() {
        toggleProgressBar(true)
        val request = RequestJSONObject(WebService.CORRESPONDENCE.SEARCH.toString(), arrayListOf(parentActivity.activeQuery))
        // Kept in a field so onDestroyView can cancel the request.
        task = LightWeightSafeTask(FetchCorrespondences())
        task!!.execute(request)
    }

    inner class FetchCorrespondences : LightWeightSafeTask.CompletionHandler {
        override fun onTaskComplete(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
            val mapper = CalvarixApp.getJacksonObjectMapper()
            val javaType = mapper.typeFactory.constructParametrizedType(
                PagedResult::class.java, PagedResult::class.java, MbCorrespondenceListViewAdapter::class.java)
            // The response is read without a null check. Its object is converted by Jackson into a
            // PagedResult of MbCorrespondenceListViewAdapter items.
            val result = mapper.convertValue(response!!.`object`, javaType) as PagedResult<MbCorrespondenceListViewAdapter>
            // Moves the offset one page past the returned page: a page that starts at row 0 sets
            // the next request to start at CORR_PAGE_SIZE.
            parentActivity.activeQuery.startRow = result.startRow + CORR_PAGE_SIZE
            // The total count goes to advancedQuery, the value the scroll listener compares
            // against.
            parentActivity.advancedQuery.resultSize = result.resultSize
            // Stores a copy of activeQuery taken after the offset update, so later changes to
            // activeQuery do not alter it.
            parentActivity.query = (
                CorrUtil.copyMbCorrespondenceQuery(parentActivity.activeQuery))
            corrData.addAll(result.items)
            adapter.notifyDataSetChanged()
            toggleProgressBar(false)
            // getString needs an attached fragment. An empty list after a page has arrived means
            // the search matched nothing.
            if (isAdded && corrData.size == 0) parentActivity.showToast(getString(R.string.toast_no_results_found))
        }

        override fun onTaskFailure(response: ResponseJSONObjectFactory.ResponseJSONObject?) {
            val tag = tagName.name
            DLog.i(tag, "onTaskFailure fetching correspondences!!! type:${response!!.type} classname:${response.className}")
            // When the fragment is attached, the activity handles the failure. When it is
            // detached, only an app-level toast is shown, and the progress state is left as it
            // was.
            if (isAdded && activity != null) {
                parentActivity.defaultFailure(response)
                toggleProgressBar(false)
            } else CalvarixApp.showToast(response.prettyMessage)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels any request still running once the view is torn down.
        task?.cancel(true)
    }

    fun toggleProgressBar(fetching: Boolean) {
        // Stops the swipe spinner whether fetching starts or ends. The activity's progress frame
        // shows the loading state instead.
        if (swipeRefresh.isRefreshing) swipeRefresh.isRefreshing = false
        this.fetching = fetching
        // The progress frame belongs to the activity layout, not to this fragment's binding.
        val progressLayout = parentActivity.findViewById<RelativeLayout>(R.id.drawer_loading_progress_frame)
        if (fetching) progressLayout.visibility = View.VISIBLE
        else progressLayout.visibility = View.GONE
    }
}
