/*
 * Declares two constants, NOTES and RUNNING_NOTES, with no fields or behavior.
 */
package com.calvarix.dflowslope.android.module.project.createedit.viewmodel

enum class ProjectCreateEditViewModelResult {
    NOTES,
    RUNNING_NOTES
}
