/*
 * Declares six tags, CREATE through FUP_EDIT, with no fields or behaviour of their own.
 */
package com.calvarix.dflowslope.android.module.correspondence.view

enum class CorrViewFragTag {
    CREATE,
    EDIT,
    VIEW,
    CLONE,
    FUP_CREATE,
    FUP_EDIT
}
