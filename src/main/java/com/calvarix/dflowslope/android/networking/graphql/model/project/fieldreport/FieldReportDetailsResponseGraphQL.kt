/*
 * Carries the full detail view of one field report: the seven shared fields from
 * BaseFieldReportResponseGraphQL, plus its relationships, its detail questions and counts of
 * events, correspondence and locks. Every field is non-null, so the constructor needs a value for
 * each, and an empty list stands for none.
 */
package com.calvarix.dflowslope.android.networking.graphql.model.project.fieldreport

import com.calvarix.dflowslope.android.networking.graphql.model.project.ProjectDetailsResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.relationship.RelationshipDetailsResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.workorders.WorkOrderDetailsResponseGraphQL

/**
 * Data-class equality compares the relationship and question lists element by element.
 */
data class FieldReportDetailsResponseGraphQL(
    override val id: Int,
    override val name: String,
    override val whoCreated: String,
    override val root: RootResponseGraphQL,
    override val defaultName: String,
    override val project: ProjectDetailsResponseGraphQL,
    override val workOrder: WorkOrderDetailsResponseGraphQL,
    val relationships: List<RelationshipDetailsResponseGraphQL>,
    val questions: List<FieldReportQuestionDetailsResponseGraphQL>,
    val eventsCount: Int,
    val correspondenceCount: Int,
    val locksCount: Int
) : BaseFieldReportResponseGraphQL
