package com.calvarix.dflowslope.android.module.library.datamodel

/**
 * One phrase-library entry found by the library search: its title and the text it adds.
 */
data class LibraryQuickFindDataModel(
    val title: String,
    val description: String
)
