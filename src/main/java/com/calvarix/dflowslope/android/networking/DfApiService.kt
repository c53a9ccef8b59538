/*
 * Merges the endpoint groups into one interface, so a single Retrofit create call returns one
 * proxy that has every group's methods. It declares nothing itself; adding a group means extending
 * it here.
 */
package com.calvarix.dflowslope.android.networking

import com.calvarix.dflowslope.android.networking.endpoints.AreaEndpoints
import com.calvarix.dflowslope.android.networking.endpoints.DocumentEndpoints
import com.calvarix.dflowslope.android.networking.endpoints.EquipmentEndpoints
import com.calvarix.dflowslope.android.networking.endpoints.FieldReportEndpoints
import com.calvarix.dflowslope.android.networking.endpoints.GraphQLEndpoints
import com.calvarix.dflowslope.android.networking.endpoints.LockEndpoints
import com.calvarix.dflowslope.android.networking.endpoints.ProjectEndpoints
import com.calvarix.dflowslope.android.networking.endpoints.SiteTagEndpoints
import com.calvarix.dflowslope.android.networking.endpoints.UserEndpoints
import com.calvarix.dflowslope.android.networking.endpoints.WorkOrderEndpoints

/**
 * Methods with the same signature across these groups merge into one, so conflicting return types
 * would not compile.
 */
interface DfApiService : GraphQLEndpoints,
        UserEndpoints,
        EquipmentEndpoints,
        LockEndpoints,
        WorkOrderEndpoints,
        SiteTagEndpoints,
        FieldReportEndpoints,
        AreaEndpoints,
        ProjectEndpoints,
        DocumentEndpoints
{}
