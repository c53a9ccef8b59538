/*
 * Crew member built on the detailed member, adding a mutable selection flag.
 */
package com.calvarix.dflowslope.mobile2.module.usercrew.view.adapter

/**
 * Because selected is a var in the data constructor, flipping it changes equals and hashCode.
 */
data class MbUserCrewMemberSelectableView(
    override val crewMemberId: Int = 0,
    override val employeeId: Int = 0,
    override val employeeName: String = "",
    var selected: Boolean = false
): MbUserCrewMemberDetailViewAdapter()
