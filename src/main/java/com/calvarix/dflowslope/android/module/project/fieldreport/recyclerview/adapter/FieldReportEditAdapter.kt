/*
 * Shows the questions of a field report being edited and sends taps and edits back through three
 * callback interfaces. getItemViewType turns each question's type into a view type from 0 to 3.
 * onCreateViewHolder inflates the yes/no layout for 1 and the text layout for every other value.
 * onBindViewHolder first fills the parts all rows share: counts, question text, required marker
 * and authorization state. It then casts the holder by view type to fill the answer area. Every
 * entry in itemList must be a FieldReportEditQuestionItem, since both methods cast it without
 * checking.
 */
package com.calvarix.dflowslope.android.module.project.fieldreport.recyclerview.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.module.base.BaseRecyclerViewAdapter
import com.calvarix.dflowslope.android.module.project.fieldreport.model.FieldReportEditQuestionItem
import com.calvarix.dflowslope.android.module.project.fieldreport.recyclerview.viewholder.FieldReportEditQuestionHolder
import com.calvarix.dflowslope.android.module.project.fieldreport.recyclerview.viewholder.FieldReportEditTextHolder
import com.calvarix.dflowslope.android.module.project.fieldreport.recyclerview.viewholder.FieldReportEditYNHolder
import com.calvarix.dflowslope.android.util.DfEnums

/**
 * The context is used for string resources and to anchor the yes/no popup menu; the three
 * callbacks receive positions, question ids and text, never views.
 */
class FieldReportEditAdapter(
    private val context: Context,
    private val answerCallback: FieldReportEditTextHolder.AnswerRowClick,
    private val commentCallback: FieldReportEditYNHolder.CommentRowClick,
    private val questionCallback: FieldReportEditQuestionHolder.FieldReportEditQuestionClick
) : BaseRecyclerViewAdapter<Any>() {

    /**
     * The when covers all four enum values, so it needs no else; these numbers must match the
     * branches in onCreateViewHolder and onBindViewHolder, e.g. MULTI gives 3, which creates a
     * text holder and binds through branch 3.
     */
    override fun getItemViewType(position: Int): Int {
        return when ((itemList[position] as FieldReportEditQuestionItem).type) {
            DfEnums.FieldReportQuestionType.TEXT -> {
                0
            }
            DfEnums.FieldReportQuestionType.YES_NO_NA -> {
                1
            }
            DfEnums.FieldReportQuestionType.SELECT -> {
                2
            }
            DfEnums.FieldReportQuestionType.MULTI -> {
                3
            }
        }
    }

    /**
     * Only view type 1 gets the yes/no layout; 0, 2 and any other value, including 3, get the text
     * question layout and a FieldReportEditTextHolder; attachToRoot is false because RecyclerView
     * adds the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        @LayoutRes val layout: Int
        var sourceView: View
        return when(viewType) {
            0 -> {
                layout = R.layout.field_report_edit_text_question
                sourceView = LayoutInflater.from(parent.context).inflate(layout, parent, false)
                FieldReportEditTextHolder(sourceView)
            }
            1 -> {
                layout = R.layout.field_report_edit_y_n_question
                sourceView = LayoutInflater.from(parent.context).inflate(layout, parent, false)
                FieldReportEditYNHolder(sourceView)
            }
            2 -> {
                layout = R.layout.field_report_edit_text_question
                sourceView = LayoutInflater.from(parent.context).inflate(layout, parent, false)
                FieldReportEditTextHolder(sourceView)
            }
            else -> {
                layout = R.layout.field_report_edit_text_question
                sourceView = LayoutInflater.from(parent.context).inflate(layout, parent, false)
                FieldReportEditTextHolder(sourceView)
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        // The listeners set below capture this position and question as of this bind and are
        // replaced when the holder is bound again.
        val question = itemList[position] as FieldReportEditQuestionItem
        // Both holder classes are used through this shared type, so the common parts are bound
        // once before the per-type branch.
        val vh = viewHolder as FieldReportEditQuestionHolder

        vh.downloadCount.text = question.docCount.toString()
        vh.siteTagCount.text = question.siteTagCount.toString()

        vh.hasItemDownload.setOnClickListener {
            questionCallback.questionDownloadClick(question.id)
        }

        vh.hasItemUpload.setOnClickListener {
            questionCallback.questionUploadClick(question.id)
        }

        vh.siteTagIcon.setOnClickListener {
            questionCallback.siteTagClick(question.id)
        }

        vh.question.text = question.question

        // Both visibilities are set because holders are recycled; without the else branch a row
        // could keep the marker from an earlier required question.
        if (question.required) {
            vh.required.visibility = View.VISIBLE
        }
        else {
            vh.required.visibility = View.GONE
        }

        // Have an Auth Date, so change to text
        if (question.authDate != null) {
            // The label is followed directly by the auth date's string form, with no separator
            // added here.
            vh.authText.text = context.getString(R.string.authorized_date) + question.authDate
            vh.authText.visibility = View.VISIBLE
            vh.authIcon.visibility = View.GONE

            // The hidden icon's listener is cleared so a recycled holder cannot call authIconClick
            // for a question bound earlier.
            vh.authIcon.setOnClickListener(null)
        }
        else {
            // No auth date, so show icon instead of text
            vh.authText.visibility = View.GONE
            vh.authIcon.visibility = View.VISIBLE

            vh.authIcon.setOnClickListener {
                questionCallback.authIconClick(position, question.id)
            }
        }

        when (vh.itemViewType) {
            0 -> {
                val holder = vh as FieldReportEditTextHolder
                // The title row of the answer layout is hidden in each text-holder branch (0, 2
                // and 3), so only the answer text shows.
                holder.answerLayout.findViewById<View>(R.id.title_layout).visibility = View.GONE

                holder.answerLayout.findViewById<TextView>(R.id.mat_clickable_row_text_view).text = question.answer
                holder.answerLayout.setOnClickListener {
                    answerCallback.answerRowClick(position, question.answer)
                }
            }
            1 -> {
                val holder = vh as FieldReportEditYNHolder
                holder.yesNoText.text = question.answer
                holder.commentsRowTitle.text = context.getString(R.string.label_comments)
                // The scrolling movement method, together with the touch listener asking the
                // parent not to intercept, lets the comment box scroll inside the list; returning
                // false still lets the EditText handle the touch.
                holder.commentsEditTextRow.movementMethod = ScrollingMovementMethod()
                holder.commentsEditTextRow.setOnTouchListener { v, event ->
                    v.parent.requestDisallowInterceptTouchEvent(true)
                    false
                }

                // Setting max number of lines
                holder.commentsEditTextRow.maxLines = 5

                // Set up Menu for Yes/No
                holder.buttonRow.setOnClickListener {
                    // A new popup is built on each tap, and all three items share id 0, so the
                    // answer is told apart only by the chosen item's title.
                    val popup = PopupMenu(context, holder.buttonRow)

                    popup.menu.add(0, 0, 0, "Yes")
                    popup.menu.add(0, 0, 0, "No")
                    popup.menu.add(0, 0, 0, "N/A")

                    popup.setOnMenuItemClickListener { item: MenuItem ->
                        answerCallback.answerRowClick(position, item.title.toString())
                        true
                    }

                    popup.show()
                }

                holder.commentsSearchButton.setOnClickListener {
                    commentCallback.commentSearchClick(position, question.comments)
                }

                // The watcher from the previous bind captured another position, so it is removed
                // first; otherwise setting this row's comments would report them to commentUpdate
                // under that old position.
                holder.commentsEditTextRow.removeTextChangedListener(holder.watcher)
                holder.commentsEditTextRow.setText(question.comments)
                val watcher = object : TextWatcher {
                    override fun beforeTextChanged(cs: CharSequence?, start: Int, count: Int, after: Int) {

                    }

                    override fun onTextChanged(cs: CharSequence?, start: Int, before: Int, count: Int) {

                    }

                    override fun afterTextChanged(e: Editable?) {
                        // Null text is never passed to commentUpdate.
                        if (e != null) {
                            commentCallback.commentUpdate(position, e.toString())
                        }
                    }
                }
                holder.commentsEditTextRow.addTextChangedListener(watcher)
                // The watcher is kept on the holder so the next bind of this holder can remove it.
                holder.watcher = watcher
                // The new watcher is attached by now, so this call reports the stored comments
                // through commentUpdate.
                holder.commentsEditTextRow.setText(question.comments)
            }
            2 -> {
                val holder = vh as FieldReportEditTextHolder
                holder.answerLayout.findViewById<View>(R.id.title_layout).visibility = View.GONE

                // A single-select question shows only its first selected answer, or an empty
                // string when nothing is selected.
                holder.answerLayout.findViewById<TextView>(R.id.mat_clickable_row_text_view).text = question.selectAnswers.firstOrNull() ?: ""
                holder.answerLayout.setOnClickListener {
                    answerCallback.answerRowClick(position, question.answer)
                }
            }
            3 -> {
                val holder = vh as FieldReportEditTextHolder
                holder.answerLayout.findViewById<View>(R.id.title_layout).visibility = View.GONE

                // Multi-select answers are joined one per line, e.g. ["A", "B"] becomes "A\nB"; an
                // empty list sets an empty string so a recycled row drops the old text.
                if (question.selectAnswers.isNotEmpty()) {
                    val stringBuilder = StringBuilder()

                    question.selectAnswers.forEach { result ->
                        if (stringBuilder.isNotEmpty()) {
                            stringBuilder.append("\n")
                        }
                        stringBuilder.append(result)
                    }
                    holder.answerLayout.findViewById<TextView>(R.id.mat_clickable_row_text_view).text = stringBuilder.toString()
                }
                else {
                    holder.answerLayout.findViewById<TextView>(R.id.mat_clickable_row_text_view).text = ""
                }

                holder.answerLayout.setOnClickListener {
                    answerCallback.answerRowClick(position, question.answer)
                }
            }
        }
    }
}
