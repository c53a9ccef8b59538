/*
 * Reply shape for a key: id, active flag and name.
 */
package com.calvarix.dflowslope.android.networking.graphql.model.locks

data class KeyResponseGraphQL(val id: Int, val active : Boolean, val name : String)
