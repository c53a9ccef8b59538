/*
 * Selection helpers that change each row's selected flag in place on the list they are called on,
 * without building a new list. setSelectedElement uses clearSelections so that only one row stays
 * selected.
 */
@file:JvmName("SearchableListItemKt")

package com.calvarix.dflowslope.android.module.list.datamodel

fun List<SearchableListItem>.getSelectedElements() : List<SearchableListItem> {
    val filtered = this.filter { it.selected }

    return filtered
}

fun List<SearchableListItem>.setSelectedElement(elemId: Int) {
    this.clearSelections()

    // If no row has elemId, every row is left unselected because the selections were already
    // cleared.
    val e = this.find { it.id == elemId }
    e?.selected = true
}

fun List<SearchableListItem>.flipElementSelected(elemId: Int) {
    val e = this.find { it.id == elemId }
    e?.selected = !e?.selected!!
}

fun List<SearchableListItem>.clearSelections() {
    this.forEach {
        it.selected = false
    }
}
