/*
 * Turns a project-detail GraphQL response into a flat, non-null model ready for display. Nullable
 * response fields are replaced with empty strings, zeros, false or empty lists. Each relationship
 * entry is sorted into one of fifteen per-root lists, chosen by its root string. The two status
 * dates are parsed as ISO dates and reprinted as month/day/year text, and both notes fields are
 * kept whole and also split into paragraphs.
 */
package com.calvarix.dflowslope.android.module.project.detail.model

import com.calvarix.dflowslope.android.networking.graphql.model.project.ProjectDetailFragmentGraphQLResponseAdapter
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject.Root
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

/**
 * Immutable view state for one project's detail screen; every property is non-null, so consumers
 * need no null checks, and an empty string, 0 or false may mean the server sent nothing. The two
 * date properties hold already formatted MM/dd/yyyy text, or an empty string.
 */
data class ProjectDetailFragmentModel(
    val id: Int,
    val name: String,
    val divisionId: Int,
    val divisionName: String,
    val altNumber: String,
    val salesStatus: String,
    val salesStatusDate: String,
    val productionStatus: String,
    val productionStatusDate: String,
    val type: String,
    val subtypes: List<String>,
    val notesFull: String,
    val notesSplit: List<String>,
    val runningNotesFull: String,
    val runningNotesSplit: List<String>,
    val canEdit: Boolean,
    val canCreateLabor: Boolean,
    val eventCount: Int,
    val correspondenceCount: Int,
    val fieldReportCount: Int,
    val siteTagCount: Int,
    val hasRelationships: Boolean,
    val apRelationships: List<ProjectDetailFragmentRelationship>,
    val arRelationships: List<ProjectDetailFragmentRelationship>,
    val areaRelationships: List<ProjectDetailFragmentRelationship>,
    val buildingRelationships: List<ProjectDetailFragmentRelationship>,
    val companyRelationships: List<ProjectDetailFragmentRelationship>,
    val complexRelationships: List<ProjectDetailFragmentRelationship>,
    val contactRelationships: List<ProjectDetailFragmentRelationship>,
    val customerRelationships: List<ProjectDetailFragmentRelationship>,
    val employeeRelationships: List<ProjectDetailFragmentRelationship>,
    val officeRelationships: List<ProjectDetailFragmentRelationship>,
    val productRelationships: List<ProjectDetailFragmentRelationship>,
    val projectRelationships: List<ProjectDetailFragmentRelationship>,
    val userRelationships: List<ProjectDetailFragmentRelationship>,
    val vendorRelationships: List<ProjectDetailFragmentRelationship>,
    val workOrderRelationships: List<ProjectDetailFragmentRelationship>
) {
    // The companion holds the only construction path shown, so all defaulting rules live in
    // fromGraphQLResponse.
    companion object {
        /**
         * Builds the model in one pass: it sorts relationships into buckets, parses and reformats
         * dates, splits notes, and defaults every scalar before calling the constructor. The id
         * argument is used as given rather than read from the response, so the caller decides
         * which project this model belongs to.
         */
        fun fromGraphQLResponse(
            response: ProjectDetailFragmentGraphQLResponseAdapter.ProjectDetailFragmentProjectResponseGraphQL,
            id: Int
        ): ProjectDetailFragmentModel {

            // One mutable bucket per relationship root; they are passed straight into the
            // List-typed constructor parameters, so the model holds these very lists.
            val apList = mutableListOf<ProjectDetailFragmentRelationship>()
            val arList = mutableListOf<ProjectDetailFragmentRelationship>()
            val areaList = mutableListOf<ProjectDetailFragmentRelationship>()
            val buildingList = mutableListOf<ProjectDetailFragmentRelationship>()
            val companyList = mutableListOf<ProjectDetailFragmentRelationship>()
            val complexList = mutableListOf<ProjectDetailFragmentRelationship>()
            val contactList = mutableListOf<ProjectDetailFragmentRelationship>()
            val customerList = mutableListOf<ProjectDetailFragmentRelationship>()
            val employeeList = mutableListOf<ProjectDetailFragmentRelationship>()
            val officeList = mutableListOf<ProjectDetailFragmentRelationship>()
            val productList = mutableListOf<ProjectDetailFragmentRelationship>()
            val projectList = mutableListOf<ProjectDetailFragmentRelationship>()
            val userList = mutableListOf<ProjectDetailFragmentRelationship>()
            val vendorList = mutableListOf<ProjectDetailFragmentRelationship>()
            val workOrderList = mutableListOf<ProjectDetailFragmentRelationship>()

            // A null relationships field leaves every bucket empty; null elements inside a present
            // list are dropped by filterNotNull before they reach the when.
            response.relationships?.let { relationships ->
                for (relationship in relationships.filterNotNull()) {
                    // The root string picks the bucket, so a relationship lands in at most one
                    // list, and the order within each list follows the response order.
                    when (DfRootObject.Root.fromString(relationship.root)) {
                        // Every branch builds the relationship the same way: missing name, type or
                        // division name become "", a missing rootId becomes 0, and a missing
                        // expandable flag becomes false. A rootId of 0 therefore can mean that the
                        // server omitted it.
                        Root.ACCOUNTSPAYABLE -> apList.add(ProjectDetailFragmentRelationship(
                            name = relationship.formattedName ?: "",
                            type = relationship.type?.listValue ?: "",
                            rootId = relationship.rootId ?: 0,
                            expandable = relationship.expandable ?: false,
                            divisionName = relationship.division?.name ?: ""
                        ))
                        Root.ACCOUNTSRECEIVABLE -> arList.add(ProjectDetailFragmentRelationship(
                            name = relationship.formattedName ?: "",
                            type = relationship.type?.listValue ?: "",
                            rootId = relationship.rootId ?: 0,
                            expandable = relationship.expandable ?: false,
                            divisionName = relationship.division?.name ?: ""
                        ))
                        Root.AREA -> areaList.add(ProjectDetailFragmentRelationship(
                            name = relationship.formattedName ?: "",
                            type = relationship.type?.listValue ?: "",
                            rootId = relationship.rootId ?: 0,
                            expandable = relationship.expandable ?: false,
                            divisionName = relationship.division?.name ?: ""
                        ))
                        Root.BUILDING -> buildingList.add(ProjectDetailFragmentRelationship(
                            name = relationship.formattedName ?: "",
                            type = relationship.type?.listValue ?: "",
                            rootId = relationship.rootId ?: 0,
                            expandable = relationship.expandable ?: false,
                            divisionName = relationship.division?.name ?: ""
                        ))
                        Root.COMPANY -> companyList.add(ProjectDetailFragmentRelationship(
                            name = relationship.formattedName ?: "",
                            type = relationship.type?.listValue ?: "",
                            rootId = relationship.rootId ?: 0,
                            expandable = relationship.expandable ?: false,
                            divisionName = relationship.division?.name ?: ""
                        ))
                        Root.COMPLEX -> complexList.add(ProjectDetailFragmentRelationship(
                            name = relationship.formattedName ?: "",
                            type = relationship.type?.listValue ?: "",
                            rootId = relationship.rootId ?: 0,
                            expandable = relationship.expandable ?: false,
                            divisionName = relationship.division?.name ?: ""
                        ))
                        Root.CONTACT -> contactList.add(ProjectDetailFragmentRelationship(
                            name = relationship.formattedName ?: "",
                            type = relationship.type?.listValue ?: "",
                            rootId = relationship.rootId ?: 0,
                            expandable = relationship.expandable ?: false,
                            divisionName = relationship.division?.name ?: ""
                        ))
                        Root.CUSTOMER -> customerList.add(ProjectDetailFragmentRelationship(
                            name = relationship.formattedName ?: "",
                            type = relationship.type?.listValue ?: "",
                            rootId = relationship.rootId ?: 0,
                            expandable = relationship.expandable ?: false,
                            divisionName = relationship.division?.name ?: ""
                        ))
                        Root.EMPLOYEE -> employeeList.add(ProjectDetailFragmentRelationship(
                            name = relationship.formattedName ?: "",
                            type = relationship.type?.listValue ?: "",
                            rootId = relationship.rootId ?: 0,
                            expandable = relationship.expandable ?: false,
                            divisionName = relationship.division?.name ?: ""
                        ))
                        Root.OFFICE -> officeList.add(ProjectDetailFragmentRelationship(
                            name = relationship.formattedName ?: "",
                            type = relationship.type?.listValue ?: "",
                            rootId = relationship.rootId ?: 0,
                            expandable = relationship.expandable ?: false,
                            divisionName = relationship.division?.name ?: ""
                        ))
                        Root.PRODUCT -> productList.add(ProjectDetailFragmentRelationship(
                            name = relationship.formattedName ?: "",
                            type = relationship.type?.listValue ?: "",
                            rootId = relationship.rootId ?: 0,
                            expandable = relationship.expandable ?: false,
                            divisionName = relationship.division?.name ?: ""
                        ))
                        Root.PROJECT -> projectList.add(ProjectDetailFragmentRelationship(
                            name = relationship.formattedName ?: "",
                            type = relationship.type?.listValue ?: "",
                            rootId = relationship.rootId ?: 0,
                            expandable = relationship.expandable ?: false,
                            divisionName = relationship.division?.name ?: ""
                        ))
                        Root.USER -> userList.add(ProjectDetailFragmentRelationship(
                            name = relationship.formattedName ?: "",
                            type = relationship.type?.listValue ?: "",
                            rootId = relationship.rootId ?: 0,
                            expandable = relationship.expandable ?: false,
                            divisionName = relationship.division?.name ?: ""
                        ))
                        Root.VENDOR -> vendorList.add(ProjectDetailFragmentRelationship(
                            name = relationship.formattedName ?: "",
                            type = relationship.type?.listValue ?: "",
                            rootId = relationship.rootId ?: 0,
                            expandable = relationship.expandable ?: false,
                            divisionName = relationship.division?.name ?: ""
                        ))
                        // Any root value not matched by a branch here reaches the empty else and
                        // is skipped, so it shows up in no list.
                        Root.WORKORDER -> workOrderList.add(ProjectDetailFragmentRelationship(
                            name = relationship.formattedName ?: "",
                            type = relationship.type?.listValue ?: "",
                            rootId = relationship.rootId ?: 0,
                            expandable = relationship.expandable ?: false,
                            divisionName = relationship.division?.name ?: ""
                        ))
                        else -> {
                        }
                    }
                }
            }

            // Output pattern for both status dates: month and day are zero-padded to two digits
            // and the year uses four, so an ISO input of yyyy-MM-dd is reprinted as MM/dd/yyyy.
            val dateFormat = DateTimeFormatter.ofPattern("MM/dd/yyyy")

            // Null, empty or whitespace-only input yields null without parsing. Non-blank input
            // must be a plain ISO local date; a value carrying a time or offset, or any malformed
            // text, makes LocalDate.parse throw DateTimeParseException, which is not caught here
            // and escapes the whole conversion.
            val salesStatusDate = if (!response.salesStatusDate.isNullOrBlank()) {
                LocalDate.parse(response.salesStatusDate, DateTimeFormatter.ISO_LOCAL_DATE)
            } else null

            // Same rules as the sales date: blank means no date, and unparseable text throws out
            // of this method.
            val productionStatusDate = if (!response.productionStatusDate.isNullOrBlank()) {
                LocalDate.parse(response.productionStatusDate, DateTimeFormatter.ISO_LOCAL_DATE)
            } else null

            // A missing date becomes an empty string rather than null, matching the non-null
            // String property.
            val salesStatusDateFormatted = salesStatusDate?.format(dateFormat) ?: ""

            val productionStatusDateFormatted = productionStatusDate?.format(dateFormat) ?: ""


            // Notes are split into paragraphs on blank lines
            val notesFull = response.notes ?: ""
            // Split points are a blank line in Unix, Windows or old Mac line endings. For example,
            // "a\n\nb" gives ["a", "b"], while "a\n\n\nb" gives ["a", "\nb"] because only the
            // first pair is consumed. An empty note gives [""], not an empty list; only a null
            // note gives an empty list. notesFull keeps the text unsplit.
            val notesSplit = response.notes?.split("\n\n", "\r\n\r\n", "\r\r") ?: listOf()

            val runningNotesFull = response.runningNotes ?: ""
            // Running notes use exactly the same splitting rules, with the same [""] result for an
            // empty string.
            val runningNotesSplit = response.runningNotes?.split("\n\n", "\r\n\r\n", "\r\r") ?: listOf()

            val name = response.name ?: ""

            // A missing division yields id 0 and, below, an empty name; both come from the same
            // nullable division object.
            val divisionId = response.division?.id ?: 0

            val divisionName = response.division?.name ?: ""

            val altNumber = response.altNumber ?: ""

            // Status and type are taken from their listValue text; a missing object or a null
            // listValue both become "".
            val salesStatus = response.salesStatus?.listValue ?: ""

            val productionStatus = response.productionStatus?.listValue ?: ""

            val type = response.type?.listValue ?: ""

            // Null subtype entries and entries whose listValue is null are both removed, so the
            // result may be shorter than the response list.
            val subtypes = response.subtypes?.mapNotNull { it?.listValue } ?: listOf()

            // Missing permission data defaults to false, so the edit and labor actions are denied
            // unless the server grants them explicitly.
            val canEdit = response.jobOperations?.canEdit ?: false

            val canCreateLabor = response.jobOperations?.canCreateLabor ?: false

            // Each count defaults to 0 when absent, so 0 cannot be told apart from a missing
            // value.
            val eventCount = response.eventCount ?: 0

            val correspondenceCount = response.correspondenceCount ?: 0

            val fieldReportCount = response.fieldReportCount ?: 0

            val siteTagCount = response.siteTagCount ?: 0

            // This checks only the raw list, before null filtering and bucketing. A response list
            // of [null], or one whose roots match no branch, gives true even though every
            // relationship list is empty.
            val hasRelationships = response.relationships?.isNotEmpty() ?: false

            // All values are assembled by name here; the constructor does no further checking, so
            // any new field must get its default above.
            return ProjectDetailFragmentModel(
                id = id,
                name = name,
                divisionId = divisionId,
                divisionName = divisionName,
                altNumber = altNumber,
                salesStatus = salesStatus,
                salesStatusDate = salesStatusDateFormatted,
                productionStatus = productionStatus,
                productionStatusDate = productionStatusDateFormatted,
                type = type,
                subtypes = subtypes,
                notesFull = notesFull,
                notesSplit = notesSplit,
                runningNotesFull = runningNotesFull,
                runningNotesSplit = runningNotesSplit,
                canEdit = canEdit,
                canCreateLabor = canCreateLabor,
                eventCount = eventCount,
                correspondenceCount = correspondenceCount,
                fieldReportCount = fieldReportCount,
                siteTagCount = siteTagCount,
                hasRelationships = hasRelationships,
                apRelationships = apList,
                arRelationships = arList,
                areaRelationships = areaList,
                buildingRelationships = buildingList,
                companyRelationships = companyList,
                complexRelationships = complexList,
                contactRelationships = contactList,
                customerRelationships = customerList,
                employeeRelationships = employeeList,
                officeRelationships = officeList,
                productRelationships = productList,
                projectRelationships = projectList,
                userRelationships = userList,
                vendorRelationships = vendorList,
                workOrderRelationships = workOrderList
            )
        }
    }


}
