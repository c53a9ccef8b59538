/*
 * Holds immutable option data for a labor creation form: crew info, selectable crew members,
 * selectable cost codes and a division id.
 */
package com.calvarix.dflowslope.mobile2.module.timecard.view.adapter

import com.calvarix.dflowslope.mobile2.bo.explict.MbCollectionBoItem
import com.calvarix.dflowslope.mobile2.bo.explict.MbSelectableBoItem
import com.calvarix.dflowslope.mobile2.module.usercrew.view.adapter.MbUserCrewMemberSelectableView

data class MbLaborCreateFormOptionsView(
    val crewInfo: MbCollectionBoItem = MbCollectionBoItem(),
    val crewMembers: List<MbUserCrewMemberSelectableView> = emptyList(),
    val costCodes:List<MbSelectableBoItem> = emptyList(),
    val divisionId:Int = 0
)
