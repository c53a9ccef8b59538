/*
 * Flattens ProjectCreateEditFragmentData into plain ids, date strings and note text through a
 * secondary constructor.
 */
package com.calvarix.dflowslopeapi.dto.mobile.project

import com.calvarix.dflowslope.android.module.project.createedit.datamodel.ProjectCreateEditFragmentData

data class ProjectEditDto(
    val salesStatusListId: Int,
    val salesStatusDate: String?,
    val productionStatusListId: Int,
    val productionStatusDate: String?,
    val notes: String,
    val addedRunningNotes: String
) {
    /**
     * Any null along a chain, including a null data, falls back to 0 ids, null dates or empty
     * notes; running notes are trimmed, so "  x " becomes "x".
     */
    constructor(data: ProjectCreateEditFragmentData?): this(
        salesStatusListId = data?.selectedSalesStatus?.value?.id ?: 0,
        salesStatusDate = data?.salesStatusDate?.value?.toString(),
        productionStatusListId = data?.selectedProductionStatus?.value?.id ?: 0,
        productionStatusDate = data?.productionStatusDate?.value?.toString(),
        notes = data?.notes?.value ?: "",
        addedRunningNotes = data?.newRunningNotes?.value?.trim()?.toString() ?: ""
    )
}
