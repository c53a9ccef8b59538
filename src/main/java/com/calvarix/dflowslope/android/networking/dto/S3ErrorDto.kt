/*
 * Carries an error's status, code and message, each optional and defaulting to null.
 */
package com.calvarix.dflowslope.android.networking.dto

data class S3ErrorDto(
    val status: Int? = null,
    val code: String? = null,
    val message: String? = null
)
