/*
 * Builds one combined GraphQL request for the project create/edit screen and turns the combined
 * response back into a single model. request gathers the project lookup (only for a positive id)
 * with the active sales-status, production-status and permission queries, and
 * GraphQLRequestBuilder.generate merges them into one string. fromJsonObject then finds each
 * result in the response data only by its alias key, deserializes it with Gson, and unwraps the
 * status wrappers to their dtos lists. The three literal alias strings there have to match the
 * aliases the other queries produce, or those results come back null or empty.
 */
package com.calvarix.dflowslope.android.networking.graphql.model.project

import com.calvarix.dflowslope.android.networking.graphql.DfListItemProperties
import com.calvarix.dflowslope.android.networking.graphql.DfListProperties
import com.calvarix.dflowslope.android.networking.graphql.GraphQLParam
import com.calvarix.dflowslope.android.networking.graphql.GraphQLParamList
import com.calvarix.dflowslope.android.networking.graphql.GraphQLProperty
import com.calvarix.dflowslope.android.networking.graphql.GraphQLRequestAdapter
import com.calvarix.dflowslope.android.networking.graphql.GraphQLRequestBuilder
import com.calvarix.dflowslope.android.networking.graphql.ProjectProperties
import com.calvarix.dflowslope.android.networking.graphql.model.DfListItemResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.permission.PermissionResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.project.list.productionstatus.ProjectProductionStatusResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.project.list.status.ProjectSalesStatusResponseGraphQL
import com.calvarix.dflowslopeapi.dto.aggregation.mobile.list.DfListItemSearchDto
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

/**
 * The project is null when it was not requested or its alias is missing. Each status list is null
 * when its alias is missing. The permissions list is never null and falls back to empty.
 */
data class ProjectCreateEditFragmentGraphQLResponseAdapter(
    val projectResponse: ProjectCreateEditFragmentProjectResponseGraphQL?,
    val salesStatuses: List<ProjectSalesStatusResponseGraphQL.ProjectSalesStatusDtoGraphQL>?,
    val productionStatuses: List<ProjectProductionStatusResponseGraphQL.ProjectProductionStatusDtoGraphQL>?,
    val permissionsResponse: List<PermissionResponseGraphQL>
) {
    companion object {
        /**
         * Serves both as the alias of the project query and as the key fromJsonObject reads, so
         * one constant keeps request and parsing in step.
         */
        const val queryAlias = "projectCreateEditRequestAlias"

        /**
         * Looks up a single project by id. The nested sales and production statuses select id and
         * listValue, while type and subtypes select only listValue.
         */
        fun query(projectId: Int): GraphQLRequestAdapter {
            val paramList = GraphQLParamList(
                GraphQLParam("id", projectId)
            )

            // Each entry here maps to a field of ProjectCreateEditFragmentProjectResponseGraphQL,
            // and a field left out of this selection is never returned, so it stays null after
            // parsing.
            val fields = arrayOf<GraphQLProperty>(
                ProjectProperties.id,
                ProjectProperties.divisionId,
                ProjectProperties.name,
                ProjectProperties.altNumber,
                ProjectProperties.salesStatus(listOf(DfListProperties.id, DfListProperties.listValue)),
                ProjectProperties.salesStatusDate,
                ProjectProperties.productionStatus(listOf(DfListProperties.id, DfListProperties.listValue)),
                ProjectProperties.productionStatusDate,
                ProjectProperties.type(listOf(DfListItemProperties.listValue)),
                ProjectProperties.subtypes(listOf(DfListItemProperties.listValue)),
                ProjectProperties.notes
            )

            return GraphQLRequestAdapter("project", queryAlias, paramList, fields.toList())
        }

        /**
         * For example, projectId 0 gives three requests and a null projectResponse, while
         * projectId 12 gives four requests.
         */
        fun request(projectId: Int): String {
            // The project itself is only requested when editing an existing one
            val requests = listOfNotNull(
                if (projectId > 0) query(projectId) else null,
                ProjectSalesStatusResponseGraphQL.query(DfListItemSearchDto(active = true)),
                ProjectProductionStatusResponseGraphQL.query(DfListItemSearchDto(active = true)),
                PermissionResponseGraphQL.query
            )
            return GraphQLRequestBuilder.generate(requests)
        }

        /**
         * getAsJsonObject and getAsJsonArray return null when the key is absent, which the safe
         * calls below rely on.
         */
        fun fromJsonObject(data: JsonObject): ProjectCreateEditFragmentGraphQLResponseAdapter {
            val projectJson: JsonObject? = data.getAsJsonObject(queryAlias)
            val salesStatusJson: JsonObject? = data.getAsJsonObject("projectSalesStatusSearchAlias")
            val productionStatusJson: JsonObject? = data.getAsJsonObject("projectProductionStatusSearchAlias")
            val permissionsJson: JsonArray? = data.getAsJsonArray("permissionRequestAlias")

            // The anonymous TypeToken subclasses keep the generic element type, so Gson builds
            // PermissionResponseGraphQL objects for the list instead of untyped maps.
            val gson = Gson()
            val project = projectJson?.let {
                gson.fromJson<ProjectCreateEditFragmentProjectResponseGraphQL>(it, object : TypeToken<ProjectCreateEditFragmentProjectResponseGraphQL>() {}.type)
            }
            val salesStatuses = salesStatusJson?.let {
                gson.fromJson<ProjectSalesStatusResponseGraphQL>(it, object : TypeToken<ProjectSalesStatusResponseGraphQL>() {}.type)
            }
            val productionStatuses = productionStatusJson?.let {
                gson.fromJson<ProjectProductionStatusResponseGraphQL>(it, object : TypeToken<ProjectProductionStatusResponseGraphQL>() {}.type)
            }
            // A missing permissions alias becomes an empty list here.
            val permissions = permissionsJson?.let {
                gson.fromJson<ArrayList<PermissionResponseGraphQL>>(it, object : TypeToken<ArrayList<PermissionResponseGraphQL>>() {}.type)
            } ?: listOf()

            return ProjectCreateEditFragmentGraphQLResponseAdapter(
                project,
                salesStatuses?.dtos,
                productionStatuses?.dtos,
                permissions
            )
        }
    }

    /**
     * Every field is nullable because Gson sets only the keys present in the JSON. Subtypes may
     * also hold null entries.
     */
    data class ProjectCreateEditFragmentProjectResponseGraphQL(
        val id: Int?,
        val divisionId: Int?,
        val name: String?,
        val altNumber: String?,
        val salesStatus: DfListItemResponseGraphQL?,
        val salesStatusDate: String?,
        val productionStatus: DfListItemResponseGraphQL?,
        val productionStatusDate: String?,
        val type: DfListItemResponseGraphQL?,
        val subtypes: List<DfListItemResponseGraphQL?>?,
        val notes: String?,
    )
}
