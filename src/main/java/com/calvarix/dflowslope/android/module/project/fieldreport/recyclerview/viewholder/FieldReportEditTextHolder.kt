/*
 * Gives a text question row its views, fetching each one by id when the holder is built and
 * filling in the views the base holder leaves abstract.
 */
package com.calvarix.dflowslope.android.module.project.fieldreport.recyclerview.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.calvarix.dflowslope.android.R

/* View Holder for a text question row
 */
open class FieldReportEditTextHolder(view: View): FieldReportEditQuestionHolder(view) {
	/**
	 * All lookups run in the constructor, so the inflated layout must contain every id. A missing
	 * id makes construction fail, because null cannot be stored in these non-null properties.
	 */
	override val question: TextView = itemView.findViewById(R.id.field_report_question)
	override val hasItemUpload: ImageView = itemView.findViewById(R.id.field_report_upload_photo_icon)
	override val hasItemDownload: ImageView = itemView.findViewById(R.id.field_report_download_photo_icon)
	override val downloadCount: TextView = itemView.findViewById(R.id.field_report_doc_badge)
	override val required: TextView = itemView.findViewById(R.id.field_report_required)
	/**
	 * The answer area belongs only to this holder and is not part of the base holder.
	 */
	val answerLayout: LinearLayout = itemView.findViewById(R.id.form_item_row_content_layout)
	override val authIcon: ImageView = itemView.findViewById(R.id.field_report_auth_icon)
	override val authText: TextView = itemView.findViewById(R.id.field_report_auth_text)
	override val siteTagCount: TextView = itemView.findViewById(R.id.field_report_site_tag_count_badge)
	override val siteTagIcon: ImageView = itemView.findViewById(R.id.field_report_site_tag_icon)


	interface AnswerRowClick {
		fun answerRowClick(position: Int, answer: String)
	}
}
