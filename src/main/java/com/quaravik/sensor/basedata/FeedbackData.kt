/*
 * Converts between GregorianCalendar values and strings in the DATE_FORMAT pattern, parsing and
 * formatting both ways in UTC. Each call builds its own SimpleDateFormat with AppConfig.locale.
 */
package com.quaravik.sensor.basedata

import app.device.AppConfig
import java.text.SimpleDateFormat
import java.util.GregorianCalendar
import java.util.TimeZone

private const val DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"  /* ISO-8601 compatible */

/**
 * An empty string yields a calendar set to the current time. A non-empty string that does not
 * match the pattern makes parse throw ParseException. A successful parse sets the calendar to that
 * UTC instant.
 */
fun String.toGregorianCalendar(): GregorianCalendar {
    return if (this.isNotEmpty()) {
        val sdfUtc = SimpleDateFormat(DATE_FORMAT, AppConfig.locale)
        sdfUtc.timeZone = TimeZone.getTimeZone("UTC")
        val date = sdfUtc.parse(this)
        val time = date?.time
        if (time != null) {
            GregorianCalendar().apply { timeInMillis = time }
        } else {
            GregorianCalendar()
        }
    } else
        GregorianCalendar()
}

fun GregorianCalendar.toIsoString(): String {
    val sdf = SimpleDateFormat(DATE_FORMAT, AppConfig.locale)
    // The pattern ends in a literal 'Z', so the time must be written in UTC
    sdf.timeZone = TimeZone.getTimeZone("UTC")
    return sdf.format(this.time)
}
