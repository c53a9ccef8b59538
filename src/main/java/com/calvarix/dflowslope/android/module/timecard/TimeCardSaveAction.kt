/*
 * Enumerates three navigation outcomes: previous screen, comments update, or authentication
 * screen.
 */
package com.calvarix.dflowslope.android.module.timecard

enum class TimeCardSaveAction {
    GO_TO_PREVIOUS_SCREEN,
    GO_TO_UPDATE_COMMENTS,
    GO_TO_AUTH_SCREEN
}
