/*
 * Holds the views of a read-only question row: the question, its answer text, the upload and
 * download icons, a document badge, auth text and the site tag views. Each view is found by id
 * when the holder is constructed. The nested interface reports icon and site tag taps by question
 * id rather than by adapter position.
 */
package com.calvarix.dflowslope.android.module.project.fieldreport.recyclerview.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calvarix.dflowslope.android.R

class FieldReportQuestionRowHolder(view: View): RecyclerView.ViewHolder(view) {
    /**
     * Callbacks receive the id of the question on the row.
     */
    interface FieldReportQuestionClick{
        fun questionUploadClick(questionId: Int)
        fun questionDownloadClick(questionId: Int)
        fun siteTagClick(questionId: Int)
    }
    /**
     * These are plain vals rather than overrides, because this holder extends
     * RecyclerView.ViewHolder directly.
     */
    val question: TextView = view.findViewById(R.id.field_report_question)
    val answer : TextView = view.findViewById(R.id.field_report_answer)
    val hasItemUpload: ImageView = view.findViewById(R.id.field_report_upload_photo_icon)
    val hasItemDownload: ImageView = view.findViewById(R.id.field_report_download_photo_icon)
    val downloadCount: TextView = view.findViewById(R.id.field_report_doc_badge)

    init {
        // The auth icon is looked up but not kept
        val authIcon: ImageView = view.findViewById(R.id.field_report_auth_icon)
    }

    /**
     * Kotlin runs property initializers and init blocks in the order they are declared, so this
     * lookup runs after the auth icon lookup above.
     */
    val authText: TextView = view.findViewById(R.id.field_report_auth_text)
    val siteTagIcon: ImageView = view.findViewById(R.id.field_report_site_tag_icon)
    val siteTagCount: TextView = view.findViewById(R.id.field_report_site_tag_count_badge)
}
