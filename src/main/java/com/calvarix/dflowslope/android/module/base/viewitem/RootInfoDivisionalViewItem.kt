/*
 * View item pairing a root object and name with a mutable division id that defaults to zero.
 */
package com.calvarix.dflowslope.android.module.base.viewitem

import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject

data class RootInfoDivisionalViewItem(
    val rootObject : DfRootObject,
    val name: String,
    var divisionId: Int = 0
) : RootInfoViewItem(rootObject, name)
