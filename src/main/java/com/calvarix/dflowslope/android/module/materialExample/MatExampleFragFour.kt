/*
 * Shows a list that keeps growing. onCreate fills it with 61 items, and onCreateView installs a
 * linear layout manager, the adapter, a scroll listener and a divider. When a scroll settles on
 * the last item, 11 more items are appended. The adapter is given the same list that fetchMoreData
 * appends to, and each append is followed by an insert notification. The layout manager type is
 * written to the saved instance state and read back before the layout manager is built again.
 */
package com.calvarix.dflowslope.android.module.materialExample

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.databinding.MatExampleFragFourBinding
import com.calvarix.dflowslope.android.module.materialExample.adapter.MatExampleAdapter
import com.calvarix.dflowslope.android.module.materialExample.model.StuffDataQuickView

class MatExampleFragFour : Fragment() {

    private var _binding: MatExampleFragFourBinding? = null
    private val binding get() = _binding!!

    lateinit var currentLayoutManagerType: MatExampleLayoutManagerType
    lateinit var adapter: MatExampleAdapter
    /**
     * Filled in onCreate, so it is kept across view recreation, and later rows are numbered on
     * from its current size.
     */
    private var stuffData = ArrayList<StuffDataQuickView>()
    lateinit var layoutManager: RecyclerView.LayoutManager
    lateinit var recyclerView: RecyclerView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initDataset()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = MatExampleFragFourBinding.inflate(inflater, container, false)

        val fragView = binding.root
        recyclerView = binding.matExRecyclerView
        currentLayoutManagerType = MatExampleLayoutManagerType.LINEAR_LAYOUT_MANAGER

        // A saved type replaces the linear default; the key must match the one written in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            // restore saved layout manager type
            currentLayoutManagerType = savedInstanceState.getSerializable("layoutManager") as MatExampleLayoutManagerType
        }
        setRecyclerViewLayoutManager(currentLayoutManagerType)

        adapter = MatExampleAdapter(stuffData)
        recyclerView.apply {
            adapter = this@MatExampleFragFour.adapter
        }
        setRecyclerViewScrollListener()
        val itemDecoration = DividerItemDecoration(
                recyclerView.context, DividerItemDecoration.VERTICAL
        )

        val drawable = ContextCompat.getDrawable(requireActivity(), R.drawable.divider)
        itemDecoration.setDrawable(drawable!!)
        recyclerView.addItemDecoration(itemDecoration)

        return fragView
    }


    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        // save currently selected layout manager
        savedInstanceState.putSerializable("layoutManager", currentLayoutManagerType)
        super.onSaveInstanceState(savedInstanceState)
    }

    private fun setRecyclerViewLayoutManager(layoutManagerType: MatExampleLayoutManagerType): Unit {
        // Stays at the top when no layout manager is set yet, as on first creation.
        var scrollPosition = 0

        // If a layout manager has already been set, get current scroll position.
        if (recyclerView.layoutManager != null) {
            // The cast holds because LinearLayoutManager is the only kind this method installs.
            scrollPosition = (recyclerView.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
        }

        // Any other type keeps whatever the layoutManager field already holds.
        when (layoutManagerType) {
            MatExampleLayoutManagerType.LINEAR_LAYOUT_MANAGER -> {
                layoutManager = LinearLayoutManager(activity)
                currentLayoutManagerType = MatExampleLayoutManagerType.LINEAR_LAYOUT_MANAGER
            }
            else -> Unit
        }
        recyclerView.layoutManager = layoutManager
        recyclerView.scrollToPosition(scrollPosition)
    }

    private fun initDataset() {
        // The range is inclusive, so ids 0 through 60 give 61 items.
        for (i in 0 ..60 ) {
            val myStuff = StuffDataQuickView(i,"I love $i", "you wouldn't believe $i")
            stuffData.add(myStuff)
        }
    }

    private fun fetchMoreData(): Unit {
        val size = stuffData.size
        // With 61 items, size is 61 and the inclusive range adds ids 61 through 71. That is eleven
        // rows, each announced at its new last index.
        val nextItems = size + 10
        for (i in size..nextItems) {
            val myStuff = StuffDataQuickView(i,"I added more $i", "Just taste the $i" )
            stuffData.add(myStuff)
            adapter.notifyItemInserted(stuffData.size - 1)
        }
    }

    private fun setRecyclerViewScrollListener(): Unit {
        recyclerView.addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val totalItemCount = recyclerView.layoutManager!!.itemCount
                // Loads more only when the last visible position is the final index, for example
                // 61 items and position 60. The check runs on every scroll state change, including
                // the change to idle.
                if (totalItemCount == lastVisibleItemPosition + 1) {
                    fetchMoreData()
                }

            }
        })
    }

    private val lastVisibleItemPosition: Int
        /**
         * Reads the layoutManager field rather than recyclerView's own, so both must refer to the
         * same LinearLayoutManager.
         */
        private get() = (layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
}
