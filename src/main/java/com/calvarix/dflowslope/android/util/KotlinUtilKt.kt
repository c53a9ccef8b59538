@file:JvmName("KotlinUtilKt")

package com.calvarix.dflowslope.android.util

import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

    /**
     * Extension method to prepare a date in standard format
     * @return prepared date time as string
     */
    fun LocalDate?.formatStandardDate(): String {
        // A null date gives "". Otherwise the result is two-digit month and day with a four-digit
        // year, separated by slashes.
        return this?.format(DateTimeFormatter.ofPattern("MM/dd/yyyy")) ?: ""
    }
