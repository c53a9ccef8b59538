/*
 * Shows a mixed list of correspondence and follow-up rows in a RecyclerView. getItemViewType
 * checks each item's runtime class. onCreateViewHolder inflates the matching data-binding layout
 * into a CorrViewHolder or a FollowUpViewHolder, and onBindViewHolder casts the item and hands it
 * to that holder. Tapping either kind of row starts CorrespondenceViewActivity with a
 * correspondence id under KEYS.DetailViewID.label, read from the item the holder last bound.
 */
package com.calvarix.dflowslope.android.module.correspondence.search.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.calvarix.dflowslope.android.CalvarixApp.Intent.KEYS
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.databinding.CorrSearchRecyclerViewFollowUpItemBinding
import com.calvarix.dflowslope.android.databinding.CorrSearchRecyclerViewItemBinding
import com.calvarix.dflowslope.android.module.correspondence.view.CorrespondenceViewActivity
import com.calvarix.dflowslope.mobile2.module.correspondence.view.adapter.MbCorrespondenceListViewAdapter
import com.calvarix.dflowslope.mobile2.module.correspondence.view.adapter.MbCorrespondenceView
import com.calvarix.dflowslope.mobile2.module.correspondence.view.adapter.MbFollowUpListViewAdapter

/**
 * The adapter keeps the caller's list by reference, so later changes show only after the adapter
 * is notified.
 */
class CorrespondenceListAdapter (private val corrList:ArrayList<MbCorrespondenceView>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The holder registers itself as the root view's click listener, so one holder handles taps
     * for whichever item it holds after recycling.
     */
    class CorrViewHolder(itemView: CorrSearchRecyclerViewItemBinding) : RecyclerView.ViewHolder(itemView.root), View.OnClickListener {
        private var itemBinding: CorrSearchRecyclerViewItemBinding
        init {
            itemBinding = itemView
            itemView.root.setOnClickListener(this)
        }

        fun bindCorrespondence(corr:MbCorrespondenceListViewAdapter) {
            itemBinding.corrInfo = corr
            // Applies the new corrInfo now rather than on the next frame, so a recycled row never
            // briefly shows the previous item.
            itemBinding.executePendingBindings()
        }

        override fun onClick(view: View?) {
            val context = view!!.context
            val intent = Intent(context, CorrespondenceViewActivity::class.java)
            // Only bindCorrespondence sets corrInfo, so a tap before the first bind fails on the
            // !! check.
            intent.putExtra(KEYS.DetailViewID.label, itemBinding.corrInfo!!.id)
            view!!.context.startActivity(intent)
        }
    }

    class FollowUpViewHolder(itemView: CorrSearchRecyclerViewFollowUpItemBinding) : RecyclerView.ViewHolder(itemView.root), View.OnClickListener {
        private var itemBinding: CorrSearchRecyclerViewFollowUpItemBinding
        init {
            itemBinding = itemView
            itemView.root.setOnClickListener(this)
        }

        fun bindFollowUp(fup:MbFollowUpListViewAdapter) {
            itemBinding.fupInfo = fup
            itemBinding.executePendingBindings()
        }

        override fun onClick(view: View?) {
            val context = view!!.context
            val intent = Intent(context, CorrespondenceViewActivity::class.java)
            // Passes the follow-up's correspondenceId, not an id of its own, so both row kinds
            // reach the viewer through the same extra key.
            intent.putExtra(KEYS.DetailViewID.label, itemBinding.fupInfo!!.correspondenceId)
            view!!.context.startActivity(intent)
        }
    }

    override fun getItemCount(): Int {
        return corrList.size
    }

    // 0 = correspondence row, 1 = follow-up row
    override fun getItemViewType(position: Int): Int {
        // Any item that is not an MbCorrespondenceListViewAdapter gets type 1 and is treated as a
        // follow-up, whatever its class.
        val dataItem = corrList[position];
        if (dataItem is MbCorrespondenceListViewAdapter) {
            return 0
        }

        return  1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder:RecyclerView.ViewHolder
        if (viewType == 0) {
            // attachToRoot is false because RecyclerView adds the row to the parent itself.
            val binding: CorrSearchRecyclerViewItemBinding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.context),
                R.layout.corr_search_recycler_view_item,
                parent,
                false
            )
            viewHolder = CorrViewHolder(binding)

        } else {
            val binding: CorrSearchRecyclerViewFollowUpItemBinding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.context),
                R.layout.corr_search_recycler_view_follow_up_item,
                parent,
                false
            )
            viewHolder = FollowUpViewHolder(binding)
        }

        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A type-1 item must be an MbFollowUpListViewAdapter, or the cast below throws
        // ClassCastException.
        if (holder.getItemViewType() == 0) {
            val corr = corrList[position] as MbCorrespondenceListViewAdapter
            (holder as CorrViewHolder).bindCorrespondence(corr)
        } else {
            val fup = corrList[position] as MbFollowUpListViewAdapter
            (holder as FollowUpViewHolder).bindFollowUp(fup)
        }
    }
}
