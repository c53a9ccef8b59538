/*
 * Declares a crew's ID and its member list, typed by the member interface.
 */
package com.calvarix.dflowslope.mobile2.module.usercrew.view

interface MbUserCrewView {
    val id: Int
    val crew: List<MbUserCrewMemberView>
}
