/*
 * Formats the date as yyyy-MM-dd in the JVM default time zone once, when this file's class
 * initializes.
 */
@file:JvmName("MobileGraphQLWOPOSearchDTOKt")

package com.calvarix.dflowslopeapi.dto.aggregation.mobile.workorders

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

private val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)


/**
 * Evaluated only once, so later instances reuse the same date rather than a fresh one.
 */
val currentDate: String = sdf.format(Date())
