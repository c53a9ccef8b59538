/*
 * Holds the display-ready fields of one correspondence record, with contacts as
 * MbRelationship.QuickFindInfo entries and follow-ups as nested detail adapters.
 */
package com.calvarix.dflowslope.mobile2.module.correspondence.view.adapter

import com.calvarix.dflowslope.mobile2.bo.explict.MbRelationship

/**
 * Every parameter has a default, so an empty instance can be built; followUps alone is var, and
 * since it feeds the generated equals and hashCode, reassigning it changes both.
 */
data class MbCorrespondenceDetailViewAdapter(
    override val id: Int = 0,
    override val subject: String = "",
    override val comments: String = "",
    val correspondenceDate: String = "",
    val who: String = "",
    val direction: String = "",
    val how: String = "",
    val typeString: String = "",
    val categoryString: String = "",
    val mainContact: MbRelationship.QuickFindInfo? = null,
    val relationshipCC: List<MbRelationship.QuickFindInfo> = listOf(),
    val relationshipRegarding: List<MbRelationship.QuickFindInfo> = listOf(),
    val locks: List<String> = listOf(),
    var followUps: List<MbCorrespondenceFollowUpDetailViewAdapter> = listOf(),
    val phoneNumber: String = "",
    val phoneCount: Int = 0,
    val emailAddress: String = "",
    val emailCount: Int = 0
) : MbCorrespondenceView {

}
