/*
 * Formats times for display, one as an abbreviated span relative to now and the other in the
 * locale's default date-time style.
 */
package com.ralrizo.viivo.common

import android.text.format.DateUtils
import java.text.DateFormat
import java.util.Date

fun getHumanReadableTimeSince(timeInMillis: Long) = DateUtils.getRelativeTimeSpanString(
        timeInMillis,
        System.currentTimeMillis(),
        0,
        DateUtils.FORMAT_ABBREV_RELATIVE
).toString()

fun Date.format(): String = DateFormat.getDateTimeInstance().format(this)
