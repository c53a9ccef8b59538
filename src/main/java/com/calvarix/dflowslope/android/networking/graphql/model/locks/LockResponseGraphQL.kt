/*
 * Reply shape for a lock, holding its key's id and the key itself.
 */
package com.calvarix.dflowslope.android.networking.graphql.model.locks

import com.calvarix.dflowslopeapi.dto.ApiDfRootObject

data class LockResponseGraphQL(val id : Int, val obj: ApiDfRootObject, val keyId :  Int, val key : KeyResponseGraphQL)
