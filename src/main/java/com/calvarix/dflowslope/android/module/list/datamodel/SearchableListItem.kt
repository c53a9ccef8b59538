/*
 * Contract for list rows with an id, a name and a selection flag that can be changed in place.
 */
package com.calvarix.dflowslope.android.module.list.datamodel

interface SearchableListItem {
    val id: Int
    val name: String

    var selected: Boolean
}
