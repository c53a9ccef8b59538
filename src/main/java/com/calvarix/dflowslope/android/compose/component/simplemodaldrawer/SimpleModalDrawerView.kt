package com.calvarix.dflowslope.android.compose.component.simplemodaldrawer

/*
Enum of reusable display Composables that the simple modal drawer can show.
 */
enum class SimpleModalDrawerView {
    /**
     * This is the default view for openModalDrawer and the value clearFields resets to.
     */
    NONE,
    TEXT_EXPANSION,
    SEARCHABLE_LIST,
    LONG_TEXT_EDIT,
}
