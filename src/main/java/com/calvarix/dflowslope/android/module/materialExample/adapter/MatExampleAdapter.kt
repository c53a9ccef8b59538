/*
 * A RecyclerView adapter that shows a list of StuffDataQuickView items through data binding.
 * onCreateViewHolder inflates a binding, and each holder registers itself as the click listener on
 * its root. onBindViewHolder puts the item at the given position into the holder's binding. A
 * click reads back the bound item and shows a toast. The adapter keeps a reference to the list it
 * was given, so changes to that list need notify calls before they show.
 */
package com.calvarix.dflowslope.android.module.materialExample.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.databinding.MatExampleRecyclerViewItemBinding
import com.calvarix.dflowslope.android.module.materialExample.model.StuffDataQuickView

class MatExampleAdapter(private val listStuff: ArrayList<StuffDataQuickView>) : RecyclerView.Adapter<MatExampleAdapter.MatExampleViewHolder>() {

    override fun getItemCount(): Int {
        return listStuff.size
    }

    override fun onBindViewHolder(holder: MatExampleViewHolder, position: Int) {
        // RecyclerView passes positions from 0 until getItemCount.
        holder.bindStuff(listStuff[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MatExampleViewHolder {
        val binding: MatExampleRecyclerViewItemBinding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.context),
                R.layout.mat_example_recycler_view_item, parent, false)

        return MatExampleViewHolder(binding)
    }

    class MatExampleViewHolder(itemView: MatExampleRecyclerViewItemBinding)
        : RecyclerView.ViewHolder(itemView.root), View.OnClickListener {

        private var itemBinding: MatExampleRecyclerViewItemBinding = itemView

        init {
            // Registered once per holder, and the holder is reused across rebinds, so onClick
            // always reads the item bound most recently.
            itemView.root.setOnClickListener(this)
        }

        fun bindStuff(stuff: StuffDataQuickView) {
            itemBinding.stuffListInfo = stuff
            // Applies the new item at once, so the row shows it before it is drawn instead of one
            // frame later.
            itemBinding.executePendingBindings() //used when bindings still need to be flushed at immediately runtime
        }

        override fun onClick(v: View?) {
            // bindStuff sets this value; a click on a holder that was never bound would throw
            // NullPointerException.
            val stuffListInfo = itemBinding.stuffListInfo!!
            CalvarixApp.showToast("Clicked " + stuffListInfo.id + ". have this also navigat to the 'details'")
        }
    }


}
