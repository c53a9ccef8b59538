/*
 * Holds the views of one editable yes/no question row, looking each child up by id once when the
 * holder is built. It fills in the views that the parent question holder declares for overriding,
 * and adds an answer button row, answer text and a comments editor with a title and a search
 * button. Binding code uses the nested interface to report comment edits and search taps, each
 * with the adapter position.
 */
package com.calvarix.dflowslope.android.module.project.fieldreport.recyclerview.viewholder

import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.calvarix.dflowslope.android.R

class FieldReportEditYNHolder(view: View) : FieldReportEditQuestionHolder(view)  {
    /**
     * Callbacks for the comments field. They pass the adapter position and the comment text.
     */
    interface CommentRowClick{
        /**
         * Both methods take the same arguments and differ only in which comment action they
         * report.
         */
        fun commentUpdate(position: Int, comments: String)
        fun commentSearchClick(position: Int, comments: String)
    }

    override val question: TextView = view.findViewById(R.id.field_report_question)
    override val hasItemUpload: ImageView = view.findViewById(R.id.field_report_upload_photo_icon)
    override val hasItemDownload: ImageView = view.findViewById(R.id.field_report_download_photo_icon)
    override val downloadCount: TextView = view.findViewById(R.id.field_report_doc_badge)
    override val required: TextView = view.findViewById(R.id.field_report_required)
    /**
     * This row and yesNoText are the only answer views this holder adds beyond the overridden
     * ones.
     */
    val buttonRow: LinearLayout = view.findViewById(R.id.field_report_yn_answer_button)
    val yesNoText: TextView = view.findViewById(R.id.field_report_yn_answer_text)
    override val authIcon: ImageView = view.findViewById(R.id.field_report_auth_icon)
    override val authText: TextView = view.findViewById(R.id.field_report_auth_text)
    override val siteTagCount: TextView = view.findViewById(R.id.field_report_site_tag_count_badge)
    override val siteTagIcon: ImageView = view.findViewById(R.id.field_report_site_tag_icon)
    val commentsEditTextRow: EditText = view.findViewById(R.id.edit_text_row_edit_text)
    val commentsRowTitle: TextView = view.findViewById(R.id.form_item_title_label)
    val commentsSearchButton: ImageView = view.findViewById(R.id.edit_text_search_button)

    /**
     * This starts as null, and the holder itself never sets it or attaches it to
     * commentsEditTextRow, so any code that binds the row must manage it.
     */
    var watcher : TextWatcher? = null
}
