/*
 * Arguments for a document url property: a size string and an audit flag.
 */
package com.calvarix.dflowslope.android.networking.graphql.requestobjects.document

import com.calvarix.dflowslopeapi.dto.aggregation.mobile.base.BaseGraphQLDto

data class DocumentUrlParams(
    private val size: String,
    private val audit: Boolean
) : BaseGraphQLDto
