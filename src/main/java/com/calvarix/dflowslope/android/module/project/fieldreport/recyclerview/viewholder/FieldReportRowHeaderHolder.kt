/*
 * Holds the date label of a list header row, found by id once when the holder is constructed.
 */
package com.calvarix.dflowslope.android.module.project.fieldreport.recyclerview.viewholder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calvarix.dflowslope.android.R

class FieldReportRowHeaderHolder(view: View) : RecyclerView.ViewHolder( view){
    val date : TextView = view.findViewById(R.id.field_report_list_header_date)
}
