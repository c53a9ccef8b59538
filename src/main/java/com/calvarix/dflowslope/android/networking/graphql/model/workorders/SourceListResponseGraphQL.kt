/*
 * Id and value pair; equality and hashing compare both fields.
 */
package com.calvarix.dflowslope.android.networking.graphql.model.workorders

data class SourceListResponseGraphQL(val id: Int, val value: String)
