/*
 * Lists 51 header rows through a form adapter in a linear list with dividers, and shows a toast
 * when its button is pressed. onCreateView builds the list with an empty adapter. onViewCreated
 * then fills the adapter's formItems from initForm and refreshes the whole list. initForm receives
 * the query model but builds its rows from the loop index alone.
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
import com.calvarix.dflowslope.android.activity.navDrawer.BaseNavDrawerActivity
import com.calvarix.dflowslope.android.adapter.DfFormAdapter
import com.calvarix.dflowslope.android.databinding.MatExampleFragThreeBinding
import com.calvarix.dflowslope.android.view.material.HeaderMaterialFormItem
import com.calvarix.dflowslope.android.view.material.MaterialFormItem
import com.calvarix.dflowslope.mobile2.module.correspondence.view.adapter.MbCorrespondenceQuery

class MatExampleFragThree<T> : Fragment() {

    private var _binding: MatExampleFragThreeBinding? = null
    private val binding get() = _binding!!
    /**
     * Created in onCreateView; onViewCreated relies on that order when it adds rows.
     */
    lateinit var adapter: DfFormAdapter<RecyclerView.ViewHolder>
    lateinit var recyclerView: RecyclerView
    lateinit var layoutManager: RecyclerView.LayoutManager
    private var model = MbCorrespondenceQuery()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = MatExampleFragThreeBinding.inflate(inflater, container, false)
        val fragView = binding.root
        recyclerView = binding.matExRecyclerView
        layoutManager = LinearLayoutManager(activity)
        recyclerView.layoutManager = layoutManager
        recyclerView.scrollToPosition(0)
        adapter = DfFormAdapter(ArrayList(), R.layout.material_form_row, false)
        recyclerView.adapter = adapter

        val itemDecoration = DividerItemDecoration(
                recyclerView.context, DividerItemDecoration.VERTICAL
        )

        val drawable = ContextCompat.getDrawable(requireActivity(), R.drawable.divider)
        // The !! throws if the divider resource cannot be loaded.
        itemDecoration.setDrawable(drawable!!)
        recyclerView.addItemDecoration(itemDecoration)

        return fragView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?): Unit {
        super.onViewCreated(view, savedInstanceState)

        // getView() returns the root that onCreateView just produced, so this check passes after a
        // normal inflate.
        if (getView() != null) {
            val button = binding.frag3Button
            button.setOnClickListener {
                (activity as BaseNavDrawerActivity).showToast("pressed it")
            }
        }

        // The rows go straight into formItems without per-item notices, so the whole list is
        // redrawn.
        adapter.formItems.addAll(initForm(model))
        adapter.notifyDataSetChanged()
    }

    private fun initForm(query: MbCorrespondenceQuery): MutableList<MaterialFormItem<*,*>> {
        val newItems: MutableList<MaterialFormItem<*,*>> = mutableListOf()
        // The range is inclusive, so 0..50 yields 51 headers, labelled hello 0 through hello 50.
        for (i in 0..50) {
            val item = HeaderMaterialFormItem("hello $i")
            newItems.add(item)
        }

        return newItems
    }
}
