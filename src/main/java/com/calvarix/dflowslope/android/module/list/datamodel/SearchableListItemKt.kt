@file:JvmName("SearchableListItemKt")

package com.calvarix.dflowslope.android.module.list.datamodel

fun getSelectedElements(list: List<SearchableListItem>) : List<SearchableListItem> {
    val filtered = list.filter { it.selected }

    return filtered
}

/**
 * Single selection: every item is cleared first, so an unknown id leaves nothing selected.
 */
fun setSelectedElement(list: List<SearchableListItem>, elemId: Int) {
    clearSelections(list)

    val e = list.find { it.id == elemId }
    e?.selected = true
}

fun flipElementSelected(list: List<SearchableListItem>, elemId: Int) {
    val e = list.find { it.id == elemId }
    // elemId must match an item, otherwise the !! throws.
    e?.selected = !e?.selected!!
}

fun clearSelections(list: List<SearchableListItem>) {
    list.forEach {
        it.selected = false
    }
}
