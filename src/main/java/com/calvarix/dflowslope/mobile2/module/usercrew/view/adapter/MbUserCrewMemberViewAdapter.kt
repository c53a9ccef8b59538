/*
 * Plain crew member holding only the two IDs, with no employee name.
 */
package com.calvarix.dflowslope.mobile2.module.usercrew.view.adapter

import com.calvarix.dflowslope.mobile2.module.usercrew.view.MbUserCrewMemberView

/**
 * As a data class, members with equal IDs compare equal.
 */
data class MbUserCrewMemberViewAdapter(
    override val crewMemberId: Int = 0,
    override val employeeId: Int = 0
): MbUserCrewMemberView
