/*
 * Gives the correspondence view screens a shared fragment base. onCreate captures the host as
 * CorrespondenceViewActivity, and onCreateView builds a RecyclerView with a vertical divider and
 * an empty DfFormAdapter. Subclasses supply tagName, fetchData and createFormView, and use two
 * helpers to find positions in a list or in the adapter.
 */
package com.calvarix.dflowslope.android.module.correspondence.view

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
import com.calvarix.dflowslope.android.adapter.DfFormAdapter
import com.calvarix.dflowslope.android.databinding.MaterialRecyclerViewLayoutBinding
import com.calvarix.dflowslope.android.util.TAGNAMES
import com.calvarix.dflowslope.android.view.material.RemovableRootInfoMaterialFormItem
import com.calvarix.dflowslope.mobile2.bo.explict.MbCollectionBoWithFkItem

abstract class CorrViewBaseFragment : Fragment() {
    abstract fun fetchData(): Unit
    abstract fun createFormView(): Unit
    abstract val tagName: TAGNAMES
    private var _binding: MaterialRecyclerViewLayoutBinding? = null


    /**
     * Throws if read before onCreateView assigns _binding.
     */
    private val binding get() = _binding!!
    lateinit var recyclerView: RecyclerView
    lateinit var parent:CorrespondenceViewActivity
    lateinit var adapter:DfFormAdapter<RecyclerView.ViewHolder>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws under any other activity. parent must be set here because onCreateView
        // and toggleProgressBar use it.
        parent = activity as CorrespondenceViewActivity
    }

    fun toggleProgressBar(display: Boolean) = parent.toggleProgressBar(display)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = MaterialRecyclerViewLayoutBinding.inflate(inflater, container, false)

        val view = binding.root

        recyclerView = binding.materialRecyclerView
        recyclerView.layoutManager = LinearLayoutManager(this.activity)
        recyclerView.scrollToPosition(0)

        // adapter is lateinit, so findAdapterIndex throws if it runs before this assignment.
        adapter = DfFormAdapter<RecyclerView.ViewHolder>(arrayListOf(), R.layout.material_form_row,false)
        recyclerView.adapter = adapter

        val dividerItemDecoration = DividerItemDecoration(recyclerView.context, DividerItemDecoration.VERTICAL)
        val drawable = ContextCompat.getDrawable(parent, R.drawable.divider)
        dividerItemDecoration.setDrawable(drawable!!)
        recyclerView.addItemDecoration(dividerItemDecoration)

        return view
    }

    /**
     * Returns the position of the first item whose otherTableId equals tableId, skipping null ids.
     * It returns -1 when nothing matches or the list is empty; for ids [null, 7, 7] and tableId 7
     * it returns 1.
     */
    fun findCreateFormIndex(list:List<MbCollectionBoWithFkItem>, tableId:Int):Int {
        var index = 0
        list.forEach { it: MbCollectionBoWithFkItem ->
            val currentTableId = it.otherTableId
            if (currentTableId != null && currentTableId == tableId) {
                // forEach is inline, so this return leaves findCreateFormIndex, not just the
                // lambda.
                return index
            }

            index++
        }

        return  -1
    }

    /**
     * Only RemovableRootInfoMaterialFormItem entries can match, but every entry advances index, so
     * the result is a position in adapter.formItems. For [plain item, matching removable item] it
     * returns 1.
     */
    fun findAdapterIndex(rootId:Int, root: String, tag:String):Int {
        var index = 0
        for (item in adapter.formItems) {
            if (item !is RemovableRootInfoMaterialFormItem) {
                index ++
                continue
            }
            if (item.rootId == rootId &&
                item.root == root &&
                item.tag == tag) {
                return index
            }
            index ++
        }
        return -1
    }
}
