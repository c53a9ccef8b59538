/*
 * Office entry with id, name and a flag marking the main office.
 */
package com.calvarix.dflowslope.android.networking.graphql.model.workorders

data class OfficeListResponseGraphQL(val id: Int,
                                     val name: String,
                                     val mainOffice: Boolean)
