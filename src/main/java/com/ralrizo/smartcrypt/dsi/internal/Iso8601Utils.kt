/*
 * Converts between Date and ISO 8601 text. Output is always UTC with milliseconds and a literal Z,
 * while input may carry milliseconds or not, with any offset. Each call builds a new
 * SimpleDateFormat fixed to UTC and Locale.US, so no formatter is shared across threads.
 */
package com.ralrizo.smartcrypt.dsi.internal

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** Formats and parses ISO 8601 date-times ("2020-01-31T12:00:00.000Z", with or without millis or offset). */
internal object Iso8601Utils {
    private const val UTC_MILLIS = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
    private val PATTERNS = arrayOf("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX")

    fun format(date: Date): String = utc(UTC_MILLIS).format(date)

    fun parse(date: String): Date {
        for (pattern in PATTERNS) {
            try {
                return utc(pattern).parse(date)!!
            } catch (e: ParseException) {
            }
        }
        throw ParseException("Not an ISO 8601 date: $date", 0)
    }

    private fun utc(pattern: String) = SimpleDateFormat(pattern, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
}
