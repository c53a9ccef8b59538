/*
 * Shows one follow-up as a row in a correspondence details form, in one of two modes. When
 * forFupDetails is false, the row is a compact summary with the bold status, the date, the first
 * assignee and a "+N" count, and the supplied click listener is attached. When it is true, only
 * the status and date are shown and the chevron is hidden. showButton reveals a remove control
 * that reports this item's uuid through callback, which the owner sets. Each item gets a random
 * uuid by default, so rows can be told apart.
 */
package com.calvarix.dflowslope.android.module.correspondence.view.formItems

import android.os.Build
import android.text.Html
import android.text.Spanned
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.util.BindingUtil
import com.calvarix.dflowslope.android.view.material.MaterialFormItem
import com.calvarix.dflowslope.mobile2.module.correspondence.view.adapter.MbCorrespondenceFollowUpDetailViewAdapter

import java.util.UUID

class FollowUpDetailsMaterialFormItem(
    private val fup: MbCorrespondenceFollowUpDetailViewAdapter,
    private val forFupDetails: Boolean,
    private val showButton: Boolean,
    private val clickListener: View.OnClickListener?,
    val uuid: UUID = UUID.randomUUID()) : MaterialFormItem<String, TextView>("") {

    /**
     * Implemented by the list's owner to drop the row whose uuid it receives.
     */
    interface RemoveRowListener {
        fun onRemove(uuid: UUID)
    }
    /**
     * Stays null until it is assigned; a tap on the remove control then does nothing.
     */
    var callback: RemoveRowListener? = null

    override fun getLayoutId(): Int = R.layout.corr_view_details_fup_panel

    override fun onBindViewHolder(holder: RelativeLayout) {

        // <fup.status>  [dateTimeDisplay]  <next 2 only if not forFupDetails>  [who first]  +[size-1 if greater than 1]

        val statusBuilder = StringBuilder()
        // Status and assignee names are not HTML-escaped, so markup characters in them are
        // interpreted.
        statusBuilder.append("<b>${fup.status}")
        if(!forFupDetails) {
            statusBuilder.append("  |")
        }
        statusBuilder.append("  ${BindingUtil.dateTimeDisplay(fup.followUpDate)}")
        if(!forFupDetails && fup.followUpWho.isNotEmpty()) {
            statusBuilder.append("  |  ${fup.followUpWho.first()}")
            // Example: followUpWho ["Ann", "Bob", "Cy"] in summary mode appends "  |  Ann +2"; a
            // single name adds no count.
            if(fup.followUpWho.size > 1) {
                statusBuilder.append(" +${fup.followUpWho.size - 1}")
            }
        }
        statusBuilder.append("</b>")

        val subjectContactHtml: Spanned
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            subjectContactHtml = Html.fromHtml(statusBuilder.toString(), Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            subjectContactHtml = Html.fromHtml(statusBuilder.toString())
        }

        holder.findViewById<TextView>(R.id.corr_details_fup_status_date).text = subjectContactHtml

        // In details mode, no listener is set here, so the holder keeps any listener it already
        // had.
        if(!forFupDetails) {
            holder.setOnClickListener(clickListener)
        }

        val comments: TextView = holder.findViewById<TextView>(R.id.corr_details_fup_comments)
        if(fup.comments.isNotEmpty()) {
            comments.text = fup.comments
        } else {
            // Only hidden; visibility is not reset when comments are present.
            comments.visibility = View.GONE
        }

        if(forFupDetails) {
            holder.findViewById<ImageView>(R.id.form_item_row_chevron).visibility = View.GONE
        }

        // When showButton is false, the icon layout's visibility is left untouched here.
        if(showButton) {
            val iconButton: LinearLayout = holder.findViewById<LinearLayout>(R.id.fup_panel_icon_layout)
            iconButton.visibility = View.VISIBLE
            iconButton.setOnClickListener {
                callback?.onRemove(uuid)
            }
        }
    }
}
