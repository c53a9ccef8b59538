/*
 * Captures the full generic type of a paged office list, so Gson can deserialize the nested items
 * by that type.
 */
package com.calvarix.dflowslope.android.repository

import com.calvarix.dflowslope.android.networking.graphql.model.locks.PagedResponseGraphQL
import com.calvarix.dflowslope.android.networking.graphql.model.workorders.OfficeListResponseGraphQL
import com.google.gson.reflect.TypeToken

class WorkOrderSearchOfficesType : TypeToken<PagedResponseGraphQL<OfficeListResponseGraphQL>>()
