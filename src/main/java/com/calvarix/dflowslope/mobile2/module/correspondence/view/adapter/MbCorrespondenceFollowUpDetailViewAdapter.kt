/*
 * Data class holding a follow-up's display values. id is read-only, while the other four
 * properties can be reassigned.
 */
package com.calvarix.dflowslope.mobile2.module.correspondence.view.adapter

data class MbCorrespondenceFollowUpDetailViewAdapter (
    val id: Int=0,
    var followUpDate: String="",
    var status: String="",
    var comments: String="",
    var followUpWho: List<String> = emptyList()
)
