/*
 * Request DTO for creating a signed upload URL. It wraps a Params object holding a resource
 * identifier, a path and a RootObj, which names a root and its numeric id.
 */
package com.calvarix.dflowslope.android.networking.graphql.requestobjects.document

import com.calvarix.dflowslopeapi.dto.aggregation.mobile.base.BaseGraphQLDto

data class DocumentCreateSignedUploadUrlGraphQLParams(
    private val params: Params
) : BaseGraphQLDto {

    data class Params(
        private val resourceIdentifier: String,
        private val root: RootObj,
        private val path: String
    )

    data class RootObj(private val root: String, private val id: Int)
}
