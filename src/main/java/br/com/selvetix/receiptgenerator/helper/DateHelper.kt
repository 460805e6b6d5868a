/*
 * Formats Date values into text using fixed patterns; each call builds a new SimpleDateFormat with
 * the device's default locale, so callers never share formatter state.
 */
package br.com.selvetix.receiptgenerator.helper

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateHelper {

    const val PATTERN_DATE_HHMM = "HH:mm"
    const val PATTERN_DATE_DDMMHMM = "dd/MM - HH:mm"
    const val PATTERN_DATE_DDMMYYYY = "dd/MM/yyyy"
    const val PATTERN_DATE_DDMMYYYYHHMM = "dd/MM/yyyy \u2022 HH:mm"


    @Suppress("SameParameterValue")
    fun formatDateToString(date: Date, pattern: String): String {
        return SimpleDateFormat(
            pattern,
            Locale.getDefault()
        ).format(date)
    }
}
