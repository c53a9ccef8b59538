/*
 * Bundles a list of field default entries with one defaultInvoiceTo InvToResponseGraphQL and
 * implements BaseWOResponseGraphQL.
 */
package com.calvarix.dflowslope.android.networking.graphql.model.workorders

data class WOFieldDefaultDTOResponseGraphQL(val dtos: List<WOFieldDefaultResponseGraphQL>,
                                            val defaultInvoiceTo: InvToResponseGraphQL) : BaseWOResponseGraphQL
