/*
 * Crew member that adds an employee name; open so a selectable subclass can extend it.
 */
package com.calvarix.dflowslope.mobile2.module.usercrew.view.adapter

import com.calvarix.dflowslope.mobile2.module.usercrew.view.MbUserCrewMemberView

/**
 * All defaults are zero or empty, which the subclass relies on when calling this constructor with
 * no arguments.
 */
open class MbUserCrewMemberDetailViewAdapter(
    override val crewMemberId: Int = 0,
    override val employeeId: Int = 0,
    open val employeeName: String = ""
): MbUserCrewMemberView
