/*
 * Renders one correspondence record into a details panel as a form item. The constructor takes
 * every display value as a string, plus a cc count. onBindViewHolder picks an icon from the "how"
 * value and builds three small HTML fragments: the subject line, the date/author line and the
 * type/category line. It converts each fragment to styled text and writes it into the layout's
 * TextViews, hiding the comments view when the comments are empty. Subject, contact, who, type and
 * category are HTML-escaped before they go into the markup; direction and the formatted date are
 * inserted as they are.
 */
package com.calvarix.dflowslope.android.module.correspondence.view.formItems

import android.os.Build
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.util.BindingUtil
import com.calvarix.dflowslope.android.view.material.MaterialFormItem

class CorrespondenceDetailsMaterialFormItem(
    private val subject: String,
    private val how: String,
    private val direction: String,
    private val mainContact: String,
    private val ccCount: Int,
    private val correspondenceDate: String,
    private val who: String,
    private val typeString: String,
    private val categoryString: String,
    private val comments: String) : MaterialFormItem<String, TextView>("") {

    override fun getLayoutId(): Int = R.layout.corr_view_details_panel

    override fun onBindViewHolder(holder: RelativeLayout) {

        // image
        if(how == "email") {
            holder.findViewById<ImageView>(R.id.corr_details_how_image).setImageResource(R.drawable.ic_email_24dp)
        } else if(how == "phone") {
            holder.findViewById<ImageView>(R.id.corr_details_how_image).setImageResource(R.drawable.ic_phone)
        }

        // subject, direction, contact
        val subjectContactBuilder = StringBuilder()
        // Direction is not escaped, so any markup characters in it are interpreted by
        // Html.fromHtml.
        subjectContactBuilder.append("<b>${TextUtils.htmlEncode(subject)}</b> $direction")
        if(mainContact.isNotEmpty()) {
            subjectContactBuilder.append(" <b>${TextUtils.htmlEncode(mainContact)}</b>")
        }
        // Example: subject "Survey", direction "to", contact "Ann" and ccCount 2 give
        // "<b>Survey</b> to <b>Ann</b> <b>+2</b>"; a ccCount of zero or less adds nothing.
        if(ccCount > 0) {
            subjectContactBuilder.append(" <b>+$ccCount</b>")
        }
        val subjectContactHtml: Spanned
        // FROM_HTML_MODE_LEGACY on API 24+ matches the one-argument overload used below that
        // level; the same check is repeated for each fragment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            subjectContactHtml = Html.fromHtml(subjectContactBuilder.toString(), Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            subjectContactHtml = Html.fromHtml(subjectContactBuilder.toString())
        }

        // date, who
        val dateWhoDisplay = BindingUtil.dateTimeDisplay(correspondenceDate)
        val dateWhoHtml: Spanned
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            dateWhoHtml = Html.fromHtml("$dateWhoDisplay by <b>${TextUtils.htmlEncode(who)}</b>", Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            dateWhoHtml = Html.fromHtml("$dateWhoDisplay by <b>${TextUtils.htmlEncode(who)}</b>")
        }

        // type, category 
        val typeCatBuilder = StringBuilder()
        // The bold tags wrap the whole line, so with both values empty the view gets an empty span
        // and shows nothing.
        typeCatBuilder.append("<b>")
        if(typeString.isNotEmpty()) {
            typeCatBuilder.append(TextUtils.htmlEncode(typeString))
        }
        if(categoryString.isNotEmpty()) {
            // The separator is added only when both parts exist, e.g. "Letter  |  Permit"; a
            // single value is shown alone.
            if(typeString.isNotEmpty()) { typeCatBuilder.append("  |  ") }
            typeCatBuilder.append(TextUtils.htmlEncode(categoryString))
        }
        typeCatBuilder.append("</b>")
        val typeCatHtml: Spanned
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            typeCatHtml = Html.fromHtml(typeCatBuilder.toString(), Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            typeCatHtml = Html.fromHtml(typeCatBuilder.toString())
        }

        // set values
        holder.findViewById<TextView>(R.id.corr_details_subject_direction_contact).setText(subjectContactHtml)
        holder.findViewById<TextView>(R.id.corr_details_date_who).setText(dateWhoHtml)
        holder.findViewById<TextView>(R.id.corr_details_type_cat).setText(typeCatHtml)
        // Only hides the view; nothing here sets it back to visible when comments are present.
        if(comments.isEmpty()) {
            holder.findViewById<TextView>(R.id.corr_details_comments).visibility = View.GONE
        } else {
            // Comments are set as plain text, not parsed as HTML.
            holder.findViewById<TextView>(R.id.corr_details_comments).setText(comments)
        }
    }
}
