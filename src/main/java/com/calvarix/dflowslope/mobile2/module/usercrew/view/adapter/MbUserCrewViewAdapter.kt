/*
 * Basic crew form whose member list uses the ID-only member type.
 */
package com.calvarix.dflowslope.mobile2.module.usercrew.view.adapter

import com.calvarix.dflowslope.mobile2.module.usercrew.view.MbUserCrewView

/**
 * With no arguments this yields ID zero and an empty crew.
 */
data class MbUserCrewViewAdapter(
    override val crew: List<MbUserCrewMemberViewAdapter> = emptyList(),
    override val id: Int = 0
): MbUserCrewView
