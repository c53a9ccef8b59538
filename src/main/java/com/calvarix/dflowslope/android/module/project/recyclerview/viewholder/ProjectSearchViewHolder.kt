/*
 * Looks up a project search row's four text views and its clickable layout once per inflated row,
 * so binding only sets text; ItemSelectedListener is the callback a tapped row invokes.
 */
package com.calvarix.dflowslope.android.module.project.recyclerview.viewholder

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calvarix.dflowslope.android.R

class ProjectSearchViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val name: TextView = view.findViewById(R.id.project_search_name_textview)
    val id: TextView = view.findViewById(R.id.project_search_row_id)
    val status: TextView = view.findViewById(R.id.project_search_status_textview)
    val date: TextView = view.findViewById(R.id.project_search_date_textview)
    val rowLayout: LinearLayout = view.findViewById(R.id.project_search_row_linear_layout)

    /**
     * ProjectSearchViewModel implements this and turns the four arguments into its selection.
     */
    interface ItemSelectedListener {
        fun onSelect(root: String, id: Int, name: String, divisionId: Int)
    }

}
