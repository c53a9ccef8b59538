/*
 * Turns an epoch time in milliseconds into an ISO-8601 UTC string and a local 'yyyy-MM-dd HH:mm'
 * string.
 */
package com.calvarix.dflowslope.android.module.geolocation

import android.annotation.SuppressLint

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class GeolocationUtility {
    companion object {
        // Convert epoch to ISO and a normal readable format
        @SuppressLint("SimpleDateFormat")
        fun convertLocationTime(time: Long): Pair<String, String> {
            val date = Date(time)
            val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
            val formatBack = SimpleDateFormat("yyyy-MM-dd HH:mm")
            formatBack.timeZone = TimeZone.getDefault()
            // GMT makes the literal 'Z' accurate: for time 0 the first string is
            // 1970-01-01T00:00:00Z, while the second follows the device's zone.
            format.timeZone = TimeZone.getTimeZone("GMT")
            return Pair(format.format(date), formatBack.format(date))
        }
    }
}
