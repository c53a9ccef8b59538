/*
 * Holds one field report shaped for editing. It has the same seven shared fields as the detail
 * view, but carries edit-form questions and a documentCount instead of relationships and the
 * event, correspondence and lock counts.
 */
package com.calvarix.dflowslope.android.networking.graphql.model.project.fieldreport

import com.calvarix.dflowslope.android.networking.graphql.model.project.ProjectDetailsResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.workorders.WorkOrderDetailsResponseGraphQL

/**
 * Code typed as BaseFieldReportResponseGraphQL sees only the shared fields, so questions and
 * documentCount need this type.
 */
data class FieldReportEditFormResponseGraphQL(
    override val id: Int,
    override val name: String,
    override val whoCreated: String,
    override val root: RootResponseGraphQL,
    override val defaultName: String,
    override val project: ProjectDetailsResponseGraphQL,
    override val workOrder: WorkOrderDetailsResponseGraphQL,
    val questions: List<FieldReportQuestionEditFormResponseGraphQL>,
    val documentCount: Int
) : BaseFieldReportResponseGraphQL
