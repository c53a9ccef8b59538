package com.calvarix.dflowslope.mobile2.module.correspondence.view.adapter

import com.calvarix.dflowslope.android.util.ContractUtil
import com.calvarix.dflowslope.mobile2.bo.explict.MbRelationship
import com.calvarix.dflowslope.mobile2.bo.explict.MbSelectableCollectionBoWithFkItem

data class MbCorrespondenceListViewAdapter(
    override val id: Int = 0,
    override val subject: String = "",
    override val comments: String = "",
    val correspondenceDate: String = "",
    val who: String = "",
    val direction: String = "",
    val how: String = "",
    val mainContact: String = "",
    val ccCount: Int = 0,
    val regarding: MbRelationship.QuickFindInfo? = null,
    val regardingCount: Int = 0,
): MbCorrespondenceView {

    /**
     * This is an exact, case-sensitive match, so "Phone" is not treated as phone.
     */
    fun isPhone(): Boolean {
        //TODO:  Why 'how' does not come as a Lookup choice?
        return how == "phone"
    }

    fun isEmail(): Boolean {
        //TODO:  Why 'how' does not come as a Lookup choice?
        return how == "email"
    }

    fun cap(item: String): String {
        // Only the first character is uppercased, so "email" becomes "Email".
        return item.capitalize()
    }

    fun boldIt(word: String): String {
        return "<b>"+word+"</b>"
    }

    fun whoRow(): String {
        return correspondenceDate + " by " + "<b>" + who + "</b>"
    }

    fun directionMainCcRow(): String {
        val row = StringBuilder(direction + ": " + "<b>" + mainContact + "</b>")

        // The "+n" suffix appears only for a positive count. For example, ccCount 2 appends "
        // <b>+2</b>".
        if (ccCount > 0) {
            row.append(" <b>+" + ccCount + "</b>")
        }

        return row.toString()
    }

    /*
     * Shows the name of the first regarding item under its humanized list name,
     * followed by the regarding count when there is one.
     */
    fun regardingRow(): String {
        if(regarding != null) {
            // When humanizing changes nothing but letter case, the list name keeps its own casing.
            var listName = ContractUtil.humanizeRootName(regarding.listName.lowercase())
            if(listName.equals(regarding.listName, ignoreCase = true)) {
                listName = regarding.listName
            }
            // regarding.items must be non-empty and its first item must be an
            // MbSelectableCollectionBoWithFkItem, or this line throws.
            val row = StringBuilder(listName + ": " + "<b>" + (regarding.items[0] as MbSelectableCollectionBoWithFkItem).name + "</b>")

            if (regardingCount > 0) {
                row.append("<b> +" + regardingCount + "</b>")
            }
            return row.toString()
        } else {
            return ""
        }
    }
}
