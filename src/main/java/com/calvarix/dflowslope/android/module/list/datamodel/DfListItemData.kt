/*
 * A searchable list row holding an id, a display name and a mutable selection flag.
 */
package com.calvarix.dflowslope.android.module.list.datamodel

data class DfListItemData(override val id: Int, override val name: String, override var selected: Boolean) : SearchableListItem
