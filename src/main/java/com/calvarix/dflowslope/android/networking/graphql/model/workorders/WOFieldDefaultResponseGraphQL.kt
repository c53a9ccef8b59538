/*
 * One field default held as three strings: name, value and info.
 */
package com.calvarix.dflowslope.android.networking.graphql.model.workorders

data class WOFieldDefaultResponseGraphQL(val name: String, val value: String, val info: String)
