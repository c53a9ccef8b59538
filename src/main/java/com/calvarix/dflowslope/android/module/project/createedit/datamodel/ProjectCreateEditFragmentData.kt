/*
 * Holds the state of the project create/edit screen. Fields the form changes are wrapped in
 * Compose MutableState, while read-only fields are plain values. Writing a MutableState value
 * makes Compose readers of that state recompose. fromGraphQLResponse fills the object from a
 * possibly null project response, so a missing project yields an instance with only default
 * values.
 */
package com.calvarix.dflowslope.android.module.project.createedit.datamodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import com.calvarix.dflowslope.android.module.list.datamodel.DfListItemData
import com.calvarix.dflowslope.android.networking.graphql.model.project.ProjectCreateEditFragmentGraphQLResponseAdapter

import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

/**
 * @param name The name that identifies the project object. Immutable.
 * @param altNumber An optional alternative number and/or name. Immutable.
 * @param type The type of this project object.
 * @param subtypes The list of subtypes of this project object.
 */
data class ProjectCreateEditFragmentData(
    private val id: MutableState<Int>,
    val name: String,
    val altNumber: String,
    val selectedSalesStatus: MutableState<DfListItemData?>,
    val salesStatusDate: MutableState<LocalDate?>,
    val selectedProductionStatus: MutableState<DfListItemData?>,
    val productionStatusDate: MutableState<LocalDate?>,
    val type: String,
    val subtypes: List<String>,
    val notes: MutableState<String>,
    val newRunningNotes: MutableState<String>,
) {
    companion object {
        /**
         * Absent values become 0 or empty strings. Both selected statuses are always non-null and
         * marked selected, even when the project has no status, which gives id 0 and an empty
         * name. Date strings are parsed as ISO yyyy-MM-dd, such as 2024-03-05. A null or blank
         * string gives a null date, while a malformed one makes LocalDate.parse throw
         * DateTimeParseException. newRunningNotes always starts empty rather than coming from the
         * response, and subtypes drops null entries.
         */
        fun fromGraphQLResponse(
            project: ProjectCreateEditFragmentGraphQLResponseAdapter.ProjectCreateEditFragmentProjectResponseGraphQL?,
        ) = ProjectCreateEditFragmentData(
            id = mutableStateOf(project?.id ?: 0),
            name = project?.name ?: "",
            altNumber = project?.altNumber ?: "",
            selectedSalesStatus = mutableStateOf(
                DfListItemData(
                    id = project?.salesStatus?.id ?: 0,
                    name = project?.salesStatus?.listValue ?: "",
                    selected = true,
                )
            ),
            salesStatusDate = mutableStateOf(
                project?.salesStatusDate.takeUnless { it.isNullOrBlank() }?.let { LocalDate.parse(it, DateTimeFormatter.ISO_LOCAL_DATE) }
            ),
            selectedProductionStatus = mutableStateOf(
                DfListItemData(
                    id = project?.productionStatus?.id ?: 0,
                    name = project?.productionStatus?.listValue ?: "",
                    selected = true,
                )
            ),
            productionStatusDate = mutableStateOf(
                project?.productionStatusDate.takeUnless { it.isNullOrBlank() }?.let { LocalDate.parse(it, DateTimeFormatter.ISO_LOCAL_DATE) }
            ),
            type = project?.type?.listValue ?: "",
            subtypes = project?.subtypes?.mapNotNull { it?.listValue } ?: listOf(),
            notes = mutableStateOf(project?.notes ?: ""),
            newRunningNotes = mutableStateOf(""),
        )
    }
}
