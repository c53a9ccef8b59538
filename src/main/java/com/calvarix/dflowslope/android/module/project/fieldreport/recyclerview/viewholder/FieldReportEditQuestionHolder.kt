/*
 * Declares the views that any editable question row exposes and the clicks such a row reports, so
 * binding code can treat every question kind through one holder type.
 */
package com.calvarix.dflowslope.android.module.project.fieldreport.recyclerview.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Being abstract, it holds no views itself; FieldReportEditTextHolder fills each one from its own
 * layout.
 */
abstract class FieldReportEditQuestionHolder(view: View) : RecyclerView.ViewHolder(view) {
	abstract val question: TextView
	abstract val hasItemUpload: ImageView
	abstract val hasItemDownload: ImageView
	abstract val downloadCount: TextView
	abstract val required: TextView
	abstract val siteTagCount: TextView
	abstract val siteTagIcon: ImageView
	abstract val authIcon: ImageView
	abstract val authText: TextView

	interface FieldReportEditQuestionClick {
		fun questionUploadClick(questionId: Int)
		fun questionDownloadClick(questionId: Int)
		/**
		 * Unlike the other clicks, this one passes the row position first, then the question id.
		 */
		fun authIconClick(position: Int, questionId: Int)
		fun siteTagClick(questionId: Int)
	}
}
