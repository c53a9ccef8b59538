/*
 * Declares three tag constants, CC, REGARDING and LOCK, and nothing else.
 */
package com.calvarix.dflowslope.android.module.correspondence.view

enum class IndeterminateRowTag {
    CC, REGARDING, LOCK
}
