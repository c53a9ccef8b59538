/*
 * Pairs an ApiDfRootObject with an integer keyId in one immutable value.
 */
package com.calvarix.dflowslopeapi.dto.mobile.locks

import com.calvarix.dflowslopeapi.dto.ApiDfRootObject

data class MobileCreateLockDto(
    private val root: ApiDfRootObject,
    private val keyId: Int
)
