/*
 * Carries validation messages for the project create/edit form, one list per field plus a general
 * list.
 */
package com.calvarix.dflowslope.android.module.project.createedit.datamodel

import com.calvarix.dflowslopeapi.dto.mobile.project.MobileProjectEditErrorDto

data class ProjectCreateEditFormErrors(
    val salesStatusErrors: List<String?>,
    val productionStatusErrors: List<String?>,
    val notesErrors: List<String?>,
    val runningNotesErrors: List<String?>,
    val generalErrors: List<String?>,
) {
    /**
     * A null DTO or null field becomes an empty list, though entries inside a list may still be
     * null.
     */
    constructor(dto: MobileProjectEditErrorDto?) : this(
        salesStatusErrors = dto?.salesStatus ?: listOf(),
        productionStatusErrors = dto?.productionStatus ?: listOf(),
        notesErrors = dto?.notes ?: listOf(),
        runningNotesErrors = dto?.runningNotes ?: listOf(),
        generalErrors = dto?.general ?: listOf(),
    )
}
