/*
 * Extracts the error messages from a list of indexed errors, keeping their order.
 */
@file:JvmName("IndexedErrorDtoKt")

package com.calvarix.dflowslope.android.module.base.model

fun List<IndexedErrorDto>.mapErrors(): List<String> {
    return this.map { indexedErrorDto -> indexedErrorDto.error }
}
