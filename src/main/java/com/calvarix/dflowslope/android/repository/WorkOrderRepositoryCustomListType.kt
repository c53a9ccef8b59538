/*
 * Captures the full generic type PagedResponseGraphQL<CustomListResponseGraphQL> as a Gson
 * TypeToken, so it survives type erasure when deserializing.
 */
package com.calvarix.dflowslope.android.repository

import com.calvarix.dflowslope.android.networking.graphql.model.locks.PagedResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.workorders.CustomListResponseGraphQL
import com.google.gson.reflect.TypeToken

class WorkOrderRepositoryCustomListType internal constructor(): TypeToken<PagedResponseGraphQL<CustomListResponseGraphQL>>()
