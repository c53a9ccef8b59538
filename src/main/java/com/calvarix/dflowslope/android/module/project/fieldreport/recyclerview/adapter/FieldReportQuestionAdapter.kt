package com.calvarix.dflowslope.android.module.project.fieldreport.recyclerview.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.module.base.BaseRecyclerViewAdapter
import com.calvarix.dflowslope.android.module.project.fieldreport.model.FieldReportDetailQuestionItem
import com.calvarix.dflowslope.android.module.project.fieldreport.recyclerview.viewholder.FieldReportQuestionRowHolder
import com.calvarix.dflowslope.android.util.DfEnums

/*
	Adapter for the list of field report questions
 */
class FieldReportQuestionAdapter(private val context: Context, val callback: FieldReportQuestionRowHolder.FieldReportQuestionClick) : BaseRecyclerViewAdapter<Any>() {

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		return FieldReportQuestionRowHolder(
			LayoutInflater.from(parent.context).inflate(R.layout.field_report_detail_question, parent, false)
		)
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		with ((holder as FieldReportQuestionRowHolder)) {
			// Every item in itemList must be a FieldReportDetailQuestionItem; any other type
			// throws ClassCastException here.
			val item = itemList[position] as FieldReportDetailQuestionItem
			// question text
			question.text = item.question

			// download icon with badge for number of files
			downloadCount.text = "${item.docCount}"

			// site tag icon with badge for number of site tags
			siteTagCount.text = "${item.siteTagCount}"

			// Download button click
			hasItemDownload.setOnClickListener {
				// Listeners are set again on each bind, so a recycled row reports the id of the
				// item it now shows.
				callback.questionDownloadClick(item.id)
			}

			// Upload button click
			hasItemUpload.setOnClickListener {
				callback.questionUploadClick(item.id)
			}

			// Site Tag button click
			siteTagIcon.setOnClickListener {
				callback.siteTagClick(item.id)
			}

			// show auth text if date has been selected
			if (item.authDate != null) {
				// The date is appended right after the string resource text, so any spacing has to
				// come from that resource.
				authText.text = context.getString(R.string.authorized_date) + item.authDate
				authText.visibility = View.VISIBLE
			} else {
				authText.visibility = View.GONE
			}

			// answer
			// add the comments if they are available
			var ans = item.answer
			// Comments are appended only when not empty, e.g. answer "Yes" and comments "dry" give
			// "Yes - dry". Only YES_NO_NA rows show this combined text.
			if (item.comments != "") {
				ans = item.answer + " - ${item.comments}"
			}
			when(item.type) {
				DfEnums.FieldReportQuestionType.TEXT -> answer.text = item.answer
				DfEnums.FieldReportQuestionType.YES_NO_NA -> answer.text = ans
				// Only the first selected answer is shown, or an empty string when none is
				// selected.
				DfEnums.FieldReportQuestionType.SELECT -> answer.text = item.selectAnswers.firstOrNull() ?: ""
				// Selected answers are shown one per line, e.g. ["A", "B"] gives "A\nB".
				DfEnums.FieldReportQuestionType.MULTI -> {
					if (item.selectAnswers.isNotEmpty()) {
						val sb = StringBuilder()
						item.selectAnswers.forEach {
							if (sb.isNotEmpty()) {
								sb.append("\n")
							}
							sb.append(it)
						}
						answer.text = sb.toString()
					} else {
						answer.text = ""
					}
				}
				else -> { }
			}
		}
	}
}
