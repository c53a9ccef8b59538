/*
 * Value record holding the type and subtype ids for a default search.
 */
package com.calvarix.dflowslope.android.networking.graphql.model.sitetags

data class SiteTagDefaultSearchResponseGraphQL(
    val typeId: Int,
    val subTypeId: Int)
