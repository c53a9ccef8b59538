/*
 * Shows a paged list of correspondence follow-ups split into past, today and future tabs, loaded
 * from the SEARCH_FOLLOW_UPS web service. A tab switch, a pull-to-refresh or a scroll to the end
 * of the list calls fetchData, which sends activeFupQuery through a LightWeightSafeTask. The
 * FetchFollowUps handler then appends the returned page to the inherited corrData list and moves
 * the query's start row forward. activeFupQuery is the query the next request sends, while
 * fupQuery is a copy taken after each applied page and is what the scroll listener reads to decide
 * whether more rows remain. A response is applied only if the query it was sent with is still the
 * active one.
 */
package com.calvarix.dflowslope.android.module.correspondence.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.bo.explicit.RequestJSONObject
import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory
import com.calvarix.dflowslope.android.databinding.CorrSearchListFollowUpFragmentLayoutBinding
import com.calvarix.dflowslope.android.module.correspondence.CORR_PAGE_SIZE
import com.calvarix.dflowslope.android.module.correspondence.search.adapter.CorrespondenceListAdapter
import com.calvarix.dflowslope.android.task.LightWeightSafeTask
import com.calvarix.dflowslope.android.util.DLog
import com.calvarix.dflowslope.android.util.TAGNAMES
import com.calvarix.dflowslope.mobile2.WebService
import com.calvarix.dflowslope.mobile2.module.PagedResult
import com.calvarix.dflowslope.mobile2.module.correspondence.view.adapter.FollowUpTimeFrame
import com.calvarix.dflowslope.mobile2.module.correspondence.view.adapter.MbCorrespondenceFollowUpQuery
import com.calvarix.dflowslope.mobile2.module.correspondence.view.adapter.MbFollowUpListViewAdapter
import com.fasterxml.jackson.databind.JavaType
import com.fasterxml.jackson.databind.ObjectMapper
import com.google.android.material.tabs.TabLayout

class FollowUpListFragment : CorrespondenceListFragment() {
    private var _binding: CorrSearchListFollowUpFragmentLayoutBinding? = null
    /**
     * Non-null view of _binding; throws if read before onCreateView assigns it.
     */
    private val binding get() = _binding!!
    /**
     * Query object that fetchData sends; a tab switch replaces it with a new instance, which is
     * how FetchFollowUps recognises stale responses.
     */
    private var activeFupQuery = MbCorrespondenceFollowUpQuery(timeFrame = FollowUpTimeFrame.TODAY.name)
    /**
     * Snapshot of the active query after the last applied page; its resultSize is the total row
     * count the scroll listener compares against.
     */
    private var fupQuery = MbCorrespondenceFollowUpQuery(timeFrame = FollowUpTimeFrame.TODAY.name)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        parentActivity = activity as CorrespondenceSearchActivity
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        tagName = TAGNAMES.FollowUpListFragment
        // Reset to TODAY because a recreated view reselects the TODAY tab below, so the query and
        // the tab stay in step.
        activeFupQuery = MbCorrespondenceFollowUpQuery(timeFrame = FollowUpTimeFrame.TODAY.name)
        parentActivity = activity as CorrespondenceSearchActivity
        _binding = CorrSearchListFollowUpFragmentLayoutBinding.inflate(inflater, container, false)
        val root : View = binding.root
        // tabs
        val corrFollowUpTabLayout = binding.corrFollowUpTabLayout
        corrFollowUpTabLayout.addTab(corrFollowUpTabLayout.newTab().
                setText(getString(R.string.label_follow_up_past)).
                setTag(FollowUpTimeFrame.PAST.name))
        corrFollowUpTabLayout.addTab(corrFollowUpTabLayout.newTab()
            .setText(getString(R.string.label_follow_up_today))
            .setTag(FollowUpTimeFrame.TODAY.name))
        corrFollowUpTabLayout.addTab(corrFollowUpTabLayout.newTab()
            .setText(getString(R.string.label_follow_up_future))
            .setTag(FollowUpTimeFrame.FUTURE.name))
        corrFollowUpTabLayout.tabGravity = TabLayout.GRAVITY_FILL
        // default tab: FollowUpTimeFrame.TODAY
        corrFollowUpTabLayout.getTabAt(1)!!.select()
        corrFollowUpTabLayout.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                corrData.clear()
                adapter.notifyDataSetChanged()
                // A new object rather than a change to the old one, so a task still running for
                // the previous tab holds a different reference and its result is dropped. The tag
                // is the FollowUpTimeFrame name set when the tab was created.
                activeFupQuery = MbCorrespondenceFollowUpQuery(0, timeFrame = tab!!.tag as String)
                fetchData()
            }
            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
        recyclerView = binding.corrListFollowUpRecyclerView
        layoutManager = LinearLayoutManager(activity)
        recyclerView.layoutManager = layoutManager
        recyclerView.scrollToPosition(0)
        adapter = CorrespondenceListAdapter(corrData)
        recyclerView.adapter = adapter
        setRecyclerViewScrollListener()
        swipeRefresh = root.findViewById(R.id.material_swipe_refresh)
        swipeRefresh.setColorSchemeResources(R.color.correspondence_module, R.color.correspondence_module_dark)
        swipeRefresh.setOnRefreshListener {
            // A refresh while a request is in flight is ignored and the spinner stopped, so two
            // pages can't be appended at once.
            if (!fetching) {
                // Changes the same query object, so the response to this refresh still passes the
                // identity check in FetchFollowUps.
                activeFupQuery.startRow = 0
                activeFupQuery.resultSize = 0
                corrData.clear()
                adapter.notifyDataSetChanged()
                fetchData()
            } else {
                swipeRefresh.isRefreshing = false
            }
        }
        val dividerItemDecoration = DividerItemDecoration(recyclerView.context, DividerItemDecoration.VERTICAL)
        val divider = ContextCompat.getDrawable(parentActivity, R.drawable.divider)
        dividerItemDecoration.setDrawable(divider!!)
        recyclerView.addItemDecoration(dividerItemDecoration)
        fetchData()
        return root
    }
    override fun fetchData() {
        toggleProgressBar(true)
        val rJSONObj = RequestJSONObject(WebService.CORRESPONDENCE.SEARCH_FOLLOW_UPS.toString(), arrayListOf(activeFupQuery))
        val task = LightWeightSafeTask(FetchFollowUps())
        task.execute(rJSONObj)
    }
    override fun setRecyclerViewScrollListener() {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val manager = recyclerView.layoutManager
                val totalItemCount = manager!!.itemCount
                if (!fetching) {
                    // Fires only when the last visible position is the final item, e.g. 20 items
                    // loaded and position 19 visible.
                    if (totalItemCount == lastVisibleItemPosition + 1) {
                        // Stops paging once all rows are loaded: with resultSize 45 and 45 items
                        // shown, no further fetch happens.
                        if (totalItemCount < fupQuery.resultSize) {
                            fetchData()
                        }
                    }
                }
            }
        })
    }
    inner class FetchFollowUps : LightWeightSafeTask.CompletionHandler {
        /**
         * Captured when the handler is created in fetchData, so it identifies the query this
         * response answers.
         */
        private val query = activeFupQuery
        override fun onTaskComplete(result: ResponseJSONObjectFactory.ResponseJSONObject?) {
            // A response for a query that is no longer active belongs to another tab.
            if (query !== activeFupQuery) return
            val objectMapper: ObjectMapper = CalvarixApp.getJacksonObjectMapper()
            // Builds the generic type PagedResult<MbFollowUpListViewAdapter> so Jackson converts
            // the raw response object into typed items.
            val pageResultType: JavaType = objectMapper.typeFactory.constructParametrizedType(PagedResult::class.java,
                PagedResult::class.java, MbFollowUpListViewAdapter::class.java)
            var pagedResult : PagedResult<MbFollowUpListViewAdapter>
            pagedResult = objectMapper.convertValue(result!!.`object`, pageResultType)
            // The next request starts one page further on: a page at startRow 0 with a
            // CORR_PAGE_SIZE of 20 sets startRow to 20.
            activeFupQuery.startRow = pagedResult.startRow + CORR_PAGE_SIZE
            activeFupQuery.resultSize = pagedResult.resultSize
            // Copied so later changes to activeFupQuery, such as a refresh resetting resultSize to
            // 0, don't alter the total the scroll listener reads until the next page arrives.
            fupQuery = activeFupQuery.copy()
            corrData.addAll(pagedResult.items)
            adapter.notifyDataSetChanged()
            toggleProgressBar(false)
            // Checked after appending, so only a list that is still empty shows the no-results
            // toast; an empty later page after earlier results stays silent.
            if (corrData.size == 0) {
                if (this@FollowUpListFragment.isAdded()) { // this@FragmentName use packagename.FragmentClass.this
                    parentActivity.showToast(getString(R.string.toast_no_results_found))
                }
            }
        }

        override fun onTaskFailure(result: ResponseJSONObjectFactory.ResponseJSONObject?) {
            DLog.i(tagName.name, "onTaskFailure fetching follow ups!!! type:" + result!!.type + " classname:" + result.className)
            // getString can't be called on a detached fragment, so in that case the message is
            // shown through the stored parentActivity instead.
            if (!this@FollowUpListFragment.isAdded() || this@FollowUpListFragment.activity == null) {
                parentActivity.showToast(result.prettyMessage)
            } else {
                // Messages mentioning being kicked, and failures whose class name contains the
                // login exception name, both log the user out; any other failure is shown as a
                // toast.
                if (result.prettyMessage.contains("kicked")) {
                    CalvarixApp.LOGOUT(parentActivity, result.prettyMessage)
                } else if (!result.className.contains(getString(R.string.mb_login_exception))) {
                    CalvarixApp.showToast(result.prettyMessage)
                } else {
                    CalvarixApp.LOGOUT(parentActivity, result.prettyMessage)
                }
                toggleProgressBar(false)
            }
        }
    }
}
