/*
 * Empty marker interface with no members, implemented by InvToResponseGraphQL and
 * WOFieldDefaultDTOResponseGraphQL.
 */
package com.calvarix.dflowslope.android.networking.graphql.model.workorders

interface BaseWOResponseGraphQL
