/*
 * Defines the data shape and request wiring for a screen that shows one project's details,
 * together with the current user's permissions and role names. The companion's query builds the
 * project part of a GraphQL request, and request bundles it with the permission and user-role
 * queries into one request through GraphQLRequestBuilder. When the response comes back,
 * fromJsonObject reads each part by its alias and uses Gson to bind it to the nested data classes.
 * The property selection in query and the fields of these classes have to stay in step, because
 * Gson fills fields by JSON name.
 */
package com.calvarix.dflowslope.android.networking.graphql.model.project

import com.calvarix.dflowslope.android.networking.graphql.DfListItemProperties
import com.calvarix.dflowslope.android.networking.graphql.DivisionProperties
import com.calvarix.dflowslope.android.networking.graphql.GraphQLParam
import com.calvarix.dflowslope.android.networking.graphql.GraphQLParamList
import com.calvarix.dflowslope.android.networking.graphql.GraphQLRequestAdapter
import com.calvarix.dflowslope.android.networking.graphql.GraphQLRequestBuilder
import com.calvarix.dflowslope.android.networking.graphql.ProjectJobOperationsProperties
import com.calvarix.dflowslope.android.networking.graphql.ProjectProperties
import com.calvarix.dflowslope.android.networking.graphql.ProjectRelationshipProperties
import com.calvarix.dflowslope.android.networking.graphql.model.DfListItemResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.division.DivisionResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.permission.PermissionResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.role.UserRoleResponseGraphQL
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

/**
 * Holds the three parsed parts of one combined response: the project, its permission list and the
 * role names as plain strings.
 */
data class ProjectDetailFragmentGraphQLResponseAdapter(
    val projectResponse: ProjectDetailFragmentProjectResponseGraphQL,
    val permissionsResponse: List<PermissionResponseGraphQL>,
    val userRolesResponse: List<String>
) {
    /**
     * Every field is nullable because Gson leaves a field null when its key is missing from the
     * JSON or the key holds null; subtypes may also contain null items.
     */
    data class ProjectDetailFragmentProjectResponseGraphQL(
        val name: String?,
        val division: DivisionResponseGraphQL?,
        val altNumber: String?,
        val salesStatus: DfListItemResponseGraphQL?,
        val salesStatusDate: String?,
        val productionStatus: DfListItemResponseGraphQL?,
        val productionStatusDate: String?,
        val type: DfListItemResponseGraphQL?,
        val subtypes: List<DfListItemResponseGraphQL?>?,
        val notes: String?,
        val runningNotes: String?,
        val jobOperations: ProjectDetailFragmentProjectJobOperationsResponseGraphQL?,
        val eventCount: Int?,
        val correspondenceCount: Int?,
        val fieldReportCount: Int?,
        val siteTagCount: Int?,
        val relationships: List<ProjectDetailFragmentProjectRelationshipResponseGraphQL?>?
    )

    /**
     * Binds one entry of the project's relationships list, which selects root, rootId,
     * formattedName, expandable, a type list value and a division id and name.
     */
    data class ProjectDetailFragmentProjectRelationshipResponseGraphQL(
        val root: String?,
        val rootId: Int?,
        val formattedName: String?,
        val expandable: Boolean?,
        val type: DfListItemResponseGraphQL?,
        val division: DivisionResponseGraphQL?
    )

    /**
     * Binds the two jobOperations flags that query selects.
     */
    data class ProjectDetailFragmentProjectJobOperationsResponseGraphQL(
        val canEdit: Boolean?,
        val canCreateLabor: Boolean?
    )

    companion object {
        /**
         * Used both as the alias in query and as the key read in fromJsonObject, so the project
         * data is always looked up under the name it was requested with.
         */
        const val queryAlias = "projectRequestAlias"

        /**
         * Builds only the project query: root field "project", the parameters and the nested field
         * selection, under queryAlias.
         */
        fun query(projectId: Int): GraphQLRequestAdapter {
            val root = "project"

            // Sends the given id and createAudit set to true on every call, so each detail load
            // passes this audit flag.
            val params = GraphQLParamList(
                listOf(
                    GraphQLParam("id",projectId),
                    GraphQLParam("createAudit",true)
                )
            )

            // Each entry matches a field of ProjectDetailFragmentProjectResponseGraphQL by name,
            // and nested lists pick sub-fields. If a field is added to the class but not selected
            // here, Gson simply leaves it null.
            val properties = listOf(
                ProjectProperties.name,
                ProjectProperties.division(
                    listOf(
                        DivisionProperties.id,
                        DivisionProperties.name
                    )
                ),
                ProjectProperties.altNumber,
                ProjectProperties.salesStatus(
                    listOf(
                        DfListItemProperties.listValue
                    )
                ),
                ProjectProperties.salesStatusDate,
                ProjectProperties.productionStatus(
                    listOf(
                        DfListItemProperties.listValue
                    )
                ),
                ProjectProperties.productionStatusDate,
                ProjectProperties.type(
                    listOf(
                        DfListItemProperties.listValue
                    )
                ),
                ProjectProperties.subtypes(
                    listOf(
                        DfListItemProperties.listValue
                    )
                ),
                ProjectProperties.notes,
                ProjectProperties.runningNotes,
                ProjectProperties.jobOperations(
                    listOf(
                        ProjectJobOperationsProperties.canEdit,
                        ProjectJobOperationsProperties.canCreateLabor
                    )
                ),
                ProjectProperties.eventCount,
                ProjectProperties.correspondenceCount,
                ProjectProperties.fieldReportCount,
                ProjectProperties.siteTagCount,
                ProjectProperties.relationships(
                    listOf(
                        ProjectRelationshipProperties.root,
                        ProjectRelationshipProperties.rootId,
                        ProjectRelationshipProperties.formattedName,
                        ProjectRelationshipProperties.expandable,
                        ProjectRelationshipProperties.type(
                            listOf(
                                DfListItemProperties.listValue
                            )
                        ),
                        ProjectRelationshipProperties.division(
                            listOf(
                                DivisionProperties.id,
                                DivisionProperties.name
                            )
                        )
                    )
                )
            )

            return GraphQLRequestAdapter(root, queryAlias, params, properties)
        }

        /**
         * Combines three queries into one request: this project query plus the shared permission
         * and user-role queries. The response therefore carries all three under their aliases.
         */
        fun request(
            projectId: Int
        ) = GraphQLRequestBuilder.generate(
            listOf(
                query(projectId),
                PermissionResponseGraphQL.query,
                UserRoleResponseGraphQL.query
            )
        )

        /**
         * Expects the response's data object. The two literal keys must match the aliases used by
         * PermissionResponseGraphQL.query and UserRoleResponseGraphQL.query, or those parts will
         * not be found.
         */
        fun fromJsonObject(data: JsonObject): ProjectDetailFragmentGraphQLResponseAdapter {
            val projectJsonObject = data.getAsJsonObject(queryAlias)
            val permissionsJsonArray = data.getAsJsonArray("permissionRequestAlias")
            val userRolesJsonArray = data.getAsJsonArray("currentUserRoleRequestAlias")

            // Default Gson is used, so JSON keys map straight to field names with no renaming.
            val gson = Gson()

            // The anonymous TypeToken subclass captures the full generic type at runtime, which
            // Gson needs to build the right class.
            val projectResponse: ProjectDetailFragmentProjectResponseGraphQL = gson.fromJson(
                projectJsonObject, object: TypeToken<ProjectDetailFragmentProjectResponseGraphQL>(){}.type
            )

            val permissionsResponses: ArrayList<PermissionResponseGraphQL> = gson.fromJson(
                permissionsJsonArray, object : TypeToken<ArrayList<PermissionResponseGraphQL>>() {}.type
            )

            // The role query's result is bound as a list of plain strings, not as objects.
            val userRoleResponses: ArrayList<String> = gson.fromJson(
                userRolesJsonArray, object : TypeToken<ArrayList<String>>() {}.type
            )

            return ProjectDetailFragmentGraphQLResponseAdapter(
                projectResponse = projectResponse,
                permissionsResponse = permissionsResponses,
                userRolesResponse = userRoleResponses
            )
        }

    }
}
