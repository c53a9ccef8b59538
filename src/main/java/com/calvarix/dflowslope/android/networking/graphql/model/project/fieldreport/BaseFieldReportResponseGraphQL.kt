package com.calvarix.dflowslope.android.networking.graphql.model.project.fieldreport

import com.calvarix.dflowslope.android.networking.graphql.model.project.ProjectDetailsResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.workorders.WorkOrderDetailsResponseGraphQL

/**
 * Fields common to the details and edit-form field report responses. Code typed against this works
 * with either; each declares its own question list type.
 */
interface BaseFieldReportResponseGraphQL {

    // Field Report ID
    val id: Int
    // Field report name
    val name: String
    // Name of who created the field report
    val whoCreated: String
    // Field report root object
    val root: RootResponseGraphQL
    // Field report default name
    val defaultName: String
    // Parent project
    val project: ProjectDetailsResponseGraphQL
    // Parent work order
    val workOrder: WorkOrderDetailsResponseGraphQL

}
