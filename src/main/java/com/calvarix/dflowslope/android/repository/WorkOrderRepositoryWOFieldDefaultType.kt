/*
 * Gson TypeToken for the non-paged WOFieldDefaultDTOResponseGraphQL type, with a public
 * constructor, unlike the paged tokens.
 */
package com.calvarix.dflowslope.android.repository

import com.calvarix.dflowslope.android.networking.graphql.model.workorders.WOFieldDefaultDTOResponseGraphQL
import com.google.gson.reflect.TypeToken

class WorkOrderRepositoryWOFieldDefaultType: TypeToken<WOFieldDefaultDTOResponseGraphQL>()
