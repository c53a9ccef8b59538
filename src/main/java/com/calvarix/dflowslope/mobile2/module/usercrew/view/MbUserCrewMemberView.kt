/*
 * Declares the crew-member ID and employee ID every crew member type exposes.
 */
package com.calvarix.dflowslope.mobile2.module.usercrew.view

interface MbUserCrewMemberView {
    val crewMemberId: Int
    val employeeId: Int
}
