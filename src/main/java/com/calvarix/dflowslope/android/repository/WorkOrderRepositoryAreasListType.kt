package com.calvarix.dflowslope.android.repository

import com.calvarix.dflowslope.android.networking.graphql.model.locks.PagedResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.workorders.AreasListResponseGraphQL
import com.google.gson.reflect.TypeToken

/**
 *
 * GraphQL TypeTokens
 *
 * For Areas List requests.
 *
 *
 */
class WorkOrderRepositoryAreasListType internal constructor() : TypeToken<PagedResponseGraphQL<AreasListResponseGraphQL>>()
