/*
 * Wraps one follow-up record for a list row and builds its display strings. dateRow,
 * directionMainCcRow and regardingRow return text containing <b> tags, so the view must render
 * them as markup. dateRow reads a string resource through the CalvarixApp instance, so it needs
 * the application to be running.
 */
package com.calvarix.dflowslope.mobile2.module.correspondence.view.adapter

import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.util.ContractUtil
import com.calvarix.dflowslope.mobile2.bo.explict.MbRelationship
import com.calvarix.dflowslope.mobile2.bo.explict.MbSelectableCollectionBoWithFkItem

class MbFollowUpListViewAdapter constructor(override val id: Int = 0,
                                            override val subject: String = "",
                                            override val comments: String = "",
                                            val correspondenceId: Int = 0,
                                            val fupDate: String = "",
                                            val direction: String = "",
                                            val how: String = "",
                                            val mainContact: String = "",
                                            val ccCount: Int = 0,
                                            val regarding: MbRelationship.QuickFindInfo? = null,
                                            val regardingCount: Int = 0)
    : MbCorrespondenceView {

    /**
     * The match is exact and case-sensitive, so "Phone" returns false.
     */
    fun isPhone(): Boolean {
        return "phone" == how
    }

    fun isEmail(): Boolean {
        return "email" == how
    }

    fun cap(item: String): String {
        return item.capitalize()
    }

    fun dateRow(): String {
        return CalvarixApp.getInstance().resources.getString(R.string.corr_label_fup).plus(": <b>$fupDate</b>")
    }

    fun directionMainCcRow(): String {

        val text = StringBuilder(direction.plus(": <b>").plus(mainContact).plus("</b>"))

        // A zero or negative count adds nothing. For example, direction "Out", contact "A" and
        // ccCount 2 give "Out: <b>A</b> <b>+2</b>".
        if (ccCount > 0) {
            text.append(" <b>+".plus(ccCount).plus("</b>"))
        }

        return text.toString()

    }

    fun regardingRow(): String {

        if (null != regarding) {

            val companion = ContractUtil.Companion
            // The list name is lowercased before it is humanized.
            val displayName = companion.humanizeRootName(regarding.listName.lowercase())

            // If humanizing only changed the letter case, the original listName spelling is kept;
            // otherwise the humanized form is shown.
            val tempDisplayName = if (displayName.equals(regarding.listName, true)) {
                regarding.listName
            } else {
                displayName
            }

            // Only the first item's name is shown; any further items are summed up by the
            // regardingCount suffix.
            val text = StringBuilder(tempDisplayName.plus(": <b>").plus((regarding.items[0] as MbSelectableCollectionBoWithFkItem).name).plus("</b>"))

            if (regardingCount > 0) {
                text.append("<b> +".plus(regardingCount).plus("</b>"))
            }

            return text.toString()

        } else {
            // With no regarding info, the row text is empty.
            return ""
        }
    }

}
