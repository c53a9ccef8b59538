/*
 * Builds the option lists for the form's sales-status and production-status pickers from GraphQL
 * status rows, marking the entry that matches the project's current status. Each row maps to one
 * DfListItemData, and a null row list gives an empty picker.
 */
package com.calvarix.dflowslope.android.module.project.createedit.datamodel

import com.calvarix.dflowslope.android.module.list.datamodel.DfListItemData
import com.calvarix.dflowslope.android.networking.graphql.model.project.list.productionstatus.ProjectProductionStatusResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.project.list.status.ProjectSalesStatusResponseGraphQL

data class ProjectCreateEditFormLists(
    val salesStatuses: List<DfListItemData>,
    val productionStatuses: List<DfListItemData>,
) {
    companion object {
        fun fromGraphQLResponse(
            salesStatusesDto: List<ProjectSalesStatusResponseGraphQL.ProjectSalesStatusDtoGraphQL>?,
            selectedSalesStatusId: Int,
            productionStatusesDto: List<ProjectProductionStatusResponseGraphQL.ProjectProductionStatusDtoGraphQL>?,
            selectedProductionStatusId: Int,
        ) = ProjectCreateEditFormLists(
            salesStatusesDto
                ?.map {
                    // A null id becomes 0 and a null listValue becomes an empty name. The selected
                    // check compares the raw nullable id, so a row with a null id is never
                    // selected.
                    DfListItemData(
                        id = it.id ?: 0,
                        name = it.listValue ?: "",
                        selected = it.id == selectedSalesStatusId,
                    )
                } ?: listOf(),
            productionStatusesDto
                ?.map {
                    // This uses the same mapping as the sales statuses but is matched against
                    // selectedProductionStatusId.
                    DfListItemData(
                        id = it.id ?: 0,
                        name = it.listValue ?: "",
                        selected = it.id == selectedProductionStatusId,
                    )
                } ?: listOf(),
        )
    }
}
