package com.quaravik.sensor.feedbackdata

import logging.AppLogger
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.GregorianCalendar
import java.util.TimeZone
import app.device.AppConfig

private const val ALT_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'"

/**
 * Parses a second-precision timestamp with a literal Z, read as UTC. If parsing fails, it logs and
 * returns the current time instead of throwing.
 */
internal fun String.toGregorianCalendarNoMillis(): GregorianCalendar {
    val sdf = SimpleDateFormat(ALT_DATE_FORMAT, AppConfig.locale).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }
    return try {
        sdf.parse(this)?.let {
            GregorianCalendar().apply { time = it }
        } ?: throw ParseException("Date parsing returned null", 0)
    } catch (e: ParseException) {
        AppLogger.exception(e, "Failed to parse date: $this")
        GregorianCalendar()
    }
}
