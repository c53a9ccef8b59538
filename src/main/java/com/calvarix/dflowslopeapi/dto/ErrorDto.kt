package com.calvarix.dflowslopeapi.dto

/**
 * Server error response for handling server-side error responses
 */
data class ErrorDto(
    val messages: List<String> = ArrayList()  // Server error messages (default to empty if not provided)
)
