/*
 * Static date helpers that reformat date strings between fixed SimpleDateFormat patterns for
 * display, using the device's default locale and time zone. Both display methods delegate to
 * convertDateStringFormat, which returns an empty string instead of throwing when its input is
 * empty or does not parse.
 */
package com.calvarix.dflowslope.android.util

import android.annotation.SuppressLint
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlin.jvm.JvmStatic

class BindingUtil {

    companion object {

        @JvmStatic
        fun dateDisplay(dateString: String): String {
            // Input is year-month-day and output is month/day/year; parse stops once the pattern
            // is satisfied, so trailing text such as a time part is ignored.
            val pattern = "yyyy-MM-dd"
            val posfixDateString = "MM/dd/yyyy"
            return convertDateStringFormat(dateString, pattern, posfixDateString)
        }

        @JvmStatic
        fun dateTimeDisplay(dateString: String): String {
            val pattern = "yyyy-MM-dd'T'HH:mm"
            // Quoted T and at are literal text; hh with a gives a 12-hour clock with an AM/PM
            // marker in the default locale.
            val posfixDateString = "MM/dd/yyyy 'at' hh:mm a"
            return convertDateStringFormat(dateString, pattern, posfixDateString)
        }

        @JvmStatic
        @SuppressLint("SimpleDateFormat")
        fun makeIsoDateString(date: Date): String {
            val pattern = "yyyy-MM-dd"
            // Formats in the default time zone, so the same Date can yield a different day on
            // devices set to other zones.
            val df = SimpleDateFormat(pattern)
            var dateString = ""
            try {
                dateString = df.format(date)
            } catch (e: ParseException) {
            }

            return dateString
        }

        @SuppressLint("SimpleDateFormat")
        fun makeCalendarFromDateString(dateString: String, sdfFormat: String): Calendar {
            val calendar = Calendar.getInstance()
            val sdf = SimpleDateFormat(sdfFormat)
            try {
                calendar.time = sdf.parse(dateString)
            } catch (e: ParseException) {
                // A string that fails to parse gives a calendar set to the current moment, so
                // callers cannot tell a failure from a valid value.
                calendar.time = Date()
            }

            return calendar
        }

        @SuppressLint("SimpleDateFormat")
        fun convertDateStringFormat(dateString: String, formatIn: String, formatOut: String): String {
            var dateString = dateString
            if (dateString.length > 0) {
                val dateIn = SimpleDateFormat(formatIn)
                val dateOut = SimpleDateFormat(formatOut)
                try {
                    dateString = dateOut.format(dateIn.parse(dateString))
                } catch (e: ParseException) {
                    dateString = ""
                }

            } else {
                dateString = ""
            }
            return dateString
        }
    }
}
