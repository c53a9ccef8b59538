/*
 * Bundles a root object and name with a division id (default 0) and a private callback number
 * (default -1).
 */
package com.calvarix.dflowslope.android.module.base.model

import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject

data class FragmentSearchResult(
    val root: DfRootObject,
    val name: String,
    val divisionId: Int = 0,
    private val callbackNumber: Int = -1
)
