/*
 * Declares five fragment identifiers as constants of one enum type.
 */
package com.calvarix.dflowslope.android.module.materialExample

enum class FragStrings {
    FRAG1,
    FRAG2,
    FRAG3,
    FRAG4,
    FRAG5
}
