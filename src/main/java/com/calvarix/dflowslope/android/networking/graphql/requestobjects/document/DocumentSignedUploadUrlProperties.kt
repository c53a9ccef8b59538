/*
 * Shared GraphQL property constants naming the resourceIdentifier, cloudFileId and signedUrl
 * fields of a signed upload URL result.
 */
package com.calvarix.dflowslope.android.networking.graphql.requestobjects.document

import com.calvarix.dflowslope.android.networking.graphql.GraphQLProperty

class DocumentSignedUploadUrlProperties {
    companion object {
        val resourceIdentifier = GraphQLProperty(name = "resourceIdentifier")
        val cloudFileId = GraphQLProperty(name = "cloudFileId")
        val signedUrl = GraphQLProperty(name = "signedUrl")
    }
}
