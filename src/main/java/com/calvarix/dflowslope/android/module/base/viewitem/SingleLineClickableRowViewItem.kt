/*
 * Immutable row view item holding a root object, name, title, subtitle and image resource id;
 * data-class equality compares all five.
 */
package com.calvarix.dflowslope.android.module.base.viewitem

import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject

data class SingleLineClickableRowViewItem(
    val rootObject : DfRootObject,
    val name: String,
    val title: String,
    val subtitle: String,
    val imageResourceId: Int,
) : RootInfoViewItem(rootObject, name)
