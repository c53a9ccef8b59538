/*
 * Three image size levels; their declaration order fixes each constant's ordinal.
 */
package com.calvarix.dflowslope.android.module.document.models

enum class DocumentImageSize {
    SMALL,
    MEDIUM,
    LARGE,
}
