/*
 * Detailed crew form that adds a name and holds detailed members.
 */
package com.calvarix.dflowslope.mobile2.module.usercrew.view.adapter

import com.calvarix.dflowslope.mobile2.module.usercrew.view.MbUserCrewView

/**
 * Narrows crew to detailed members, so callers read employee names without casting.
 */
data class MbUserCrewDetailViewAdapter(
    override val crew: List<MbUserCrewMemberDetailViewAdapter> = emptyList(),
    override val id: Int = 0,
    val name: String = ""
): MbUserCrewView
