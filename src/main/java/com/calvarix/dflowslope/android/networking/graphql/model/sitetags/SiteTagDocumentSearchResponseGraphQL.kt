/*
 * Value record carrying only the result size of a document search.
 */
package com.calvarix.dflowslope.android.networking.graphql.model.sitetags

data class SiteTagDocumentSearchResponseGraphQL(
    val resultSize: Int)
