/*
 * Fields are mutable var, unlike sibling models; implements BaseWOResponseGraphQL and is nested as
 * WOFieldDefaultDTOResponseGraphQL's defaultInvoiceTo.
 */
package com.calvarix.dflowslope.android.networking.graphql.model.workorders

data class InvToResponseGraphQL(var root: String,
                                var rootId: Int,
                                var text: String,
                                var company: CompanyResponseGraphQL) : BaseWOResponseGraphQL
