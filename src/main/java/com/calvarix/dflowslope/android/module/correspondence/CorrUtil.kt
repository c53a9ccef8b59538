/*
 * Static helpers for the correspondence module. Two of them write extras onto a caller's Intent so
 * that a search screen can be opened for a result: one keys the result by service name and
 * callback number, the other by a LegacySearchStrategy and a NavHost destination fragment. A
 * copier builds an independent MbCorrespondenceQuery. A last helper supplies the fixed follow-up
 * status choices.
 */
package com.calvarix.dflowslope.android.module.correspondence

import android.content.Intent
import androidx.databinding.ObservableArrayList
import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.module.base.model.LegacySearchStrategy
import com.calvarix.dflowslope.mobile2.bo.explict.FieldOption
import com.calvarix.dflowslope.mobile2.module.correspondence.view.adapter.MbCorrespondenceQuery

/**
 * Helpers for launching correspondence searches and copying correspondence queries
 */

class CorrUtil {

    companion object {
        /**
         * Mutates the given intent in place and returns nothing. It sets title, for-result flag,
         * service name, callback number and finish flag.
         */
        fun addModuleSearchIntentExtras(
            callbackNumber: Int,
            intent: Intent,
            serviceName: String,
            title: String
        ) {
            // To capture the activity title
            intent.putExtra(
                CalvarixApp.Intent.KEYS.ACTIVITY_TITLE.label,
                title
            )
            // to return result from this activity
            intent.putExtra(
                CalvarixApp.Intent.KEYS.FOR_RESULT.label,
                true
            )
            intent.putExtra(CalvarixApp.Intent.KEYS.ServiceName.label, serviceName)
            // To flag the activity to return value in this call back number
            intent.putExtra(CalvarixApp.Intent.KEYS.CALLBACK_NUMBER.label, callbackNumber)
            // To pop the activity from the history stack
            intent.putExtra(CalvarixApp.Intent.KEYS.NAV_HOST_DO_FINISH.label, true)
        }

        /**
         * Unlike addModuleSearchIntentExtras, this sets no title or for-result flag. The request
         * code and tag name travel together inside the LegacySearchStrategy extra.
         */
        fun addNavHostSearchIntentExtras(
            requestCode: Int,
            intent: Intent,
            tagname: String,
            destinationFragmentId: Int
        ) {
            // The key is a literal, not a CalvarixApp.Intent.KEYS label. The reader must use the
            // same text.
            intent.putExtra(
                "legacySearchStrategy",
                LegacySearchStrategy(
                    requestCode,
                    callbackType = tagname
                )
            )

            intent.putExtra(CalvarixApp.Intent.KEYS.NAV_HOST_DO_FINISH.label, true)
            // Destination fragment of the NavHost
            intent.putExtra(CalvarixApp.Intent.KEYS.NAV_HOST_FRAGMENT.label, destinationFragmentId)
        }

        /**
         * The who and followUpUser entries are copied one by one into new ObservableArrayLists, so
         * adding to or removing from the copy's lists leaves the original's lists unchanged.
         */
        fun copyMbCorrespondenceQuery(query: MbCorrespondenceQuery): MbCorrespondenceQuery {
            val whoSubIds = ObservableArrayList<String>()
            for (whoSubId in query.who) {
                whoSubIds.add(whoSubId)
            }

            val followUpUserIds = ObservableArrayList<Int>()
            for (followUpUserId in query.followUpUser) {
                followUpUserIds.add(followUpUserId)
            }

            // The date fields and fupWhoUsername are rebuilt through string templates; if a source
            // value is null, the copy holds the text "null" instead.
            return MbCorrespondenceQuery(
                startRow = query.startRow,
                pageSize = query.pageSize,
                resultSize = query.resultSize,
                id = query.id,
                type = query.type,
                subtype = query.subtype,
                category = query.category,
                subcategory = query.subcategory,
                followUpStatus = query.followUpStatus,
                dateCreatedBefore = "${query.dateCreatedBefore}",
                dateCreatedOnAfter = "${query.dateCreatedOnAfter}",
                fupDateCreatedBefore = "${query.fupDateCreatedBefore}",
                fupDateCreatedOnAfter = "${query.fupDateCreatedOnAfter}",
                contextSearch = query.contextSearch
            ).apply {
                // These three fields are not passed to the constructor, so they are assigned
                // afterwards.
                who = whoSubIds
                followUpUser = followUpUserIds
                fupWhoUsername = "${query.fupWhoUsername}"
            }
        }

        /**
         * Each call builds a new list, so callers may change it. Every option pairs a lowercase
         * code with its display text, for example in-progress with In-Progress.
         */
        fun statusSpinnerList(): ArrayList<FieldOption> {
            val items = arrayListOf(
                FieldOption("open", "Open"),
                FieldOption("in-progress", "In-Progress"),
                FieldOption("closed", "Closed"),
                FieldOption("canceled", "Canceled")
            )
            return items
        }
    }
}
