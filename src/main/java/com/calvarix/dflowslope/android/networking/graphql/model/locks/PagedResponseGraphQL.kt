/*
 * Generic paged reply: start row, limit, rows in dtos and result size, typed as
 * BaseWOResponseGraphQL.
 */
package com.calvarix.dflowslope.android.networking.graphql.model.locks

import com.calvarix.dflowslope.android.networking.graphql.model.workorders.BaseWOResponseGraphQL

data class PagedResponseGraphQL<DTO>(
        val stRow: Int,
        val limit: Int,
        val dtos: List<DTO>,
        val resultSize: Int
) : BaseWOResponseGraphQL
