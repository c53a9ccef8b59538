package com.calvarix.dflowslope.android.module.project.createedit.datamodel

import com.calvarix.dflowslope.android.networking.graphql.model.permission.PermissionResponseGraphQL
import com.calvarix.dflowslope.android.util.DfEnums

/**
 * @param runningNotes true if the user can add new running notes for this project, false otherwise
 */
data class ProjectCreateEditFragmentPermissions(
    val runningNotes: Boolean,
) {
    companion object {
        fun fromGraphQLResponse(
            permissions: List<PermissionResponseGraphQL>,
            divisionId: Int,
        ) = ProjectCreateEditFragmentPermissions(
            runningNotes = permissions.any {
                // Granted only when one permission matches both this division and the
                // running-notes type by enum name; an empty list gives false.
                it.divisionId == divisionId && it.type == DfEnums.MobilePermissionType.PRJ_RUNNING_NOTES.name
            }
        )
    }
}
