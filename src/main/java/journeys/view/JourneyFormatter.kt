/*
 * Turns journey timestamps, distances and durations into display strings. formatDateAndTime labels
 * the date as today, yesterday or a "d MMM yy" date, then appends an "HH:mm" time. The yesterday
 * check steps a copy of the reference day back one date and hands it to isSameDay's year, month
 * and day comparison. Distances print with at most one decimal, in kilometres or miles depending
 * on the locale's country.
 */
package journeys.view

import app.device.DistanceConverter
import com.quaravik.sensor.basedata.domaindata.Journey
import timeformat.RelativeTimeFormatter
import timeformat.RelativeTimeFormatter.LocalisedTimeUnits
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale

fun GregorianCalendar.formatDate(locale: Locale): String =
    SimpleDateFormat("d MMM yy", locale).format(this.time)

fun GregorianCalendar.formatRelativeDate(
    localisedTimeUnits: LocalisedTimeUnits,
    locale: Locale,
    today: GregorianCalendar
): String = if (isSameDay(today)) {
    localisedTimeUnits.today()
} else if (isYesterday(today)) {
    localisedTimeUnits.yesterday()
} else {
    formatDate(locale)
}

fun GregorianCalendar.formatDateAndTime(
    localisedTimeUnits: LocalisedTimeUnits,
    locale: Locale,
    today: GregorianCalendar = GregorianCalendar()
): String {
    val date = formatRelativeDate(localisedTimeUnits, locale, today)
    val time = this.formatTime(locale)
    return "$date, $time"
}

fun GregorianCalendar.formatTime(locale: Locale): String =
    SimpleDateFormat("HH:mm", locale).format(this.time)

fun Journey.formatDistance(locale: Locale): String {
    // The optional digits drop trailing zeros, and HALF_UP rounds the single decimal: 12.36 prints
    // "12.4" and 3.0 prints "3".
    val format = DecimalFormat(/* pattern = */ "#.#").apply {
        roundingMode = RoundingMode.HALF_UP
        decimalFormatSymbols = DecimalFormatSymbols(locale)
    }

    return if (locale.usesMetricUnits()) {
        format.format(this.distance / 1000)
    } else {
        val miles = DistanceConverter.INSTANCE.metersToMiles(this.distance)
        format.format(miles)
    }
}

fun Journey.formatDuration(localisedTimeUnits: LocalisedTimeUnits, locale: Locale): String =
    RelativeTimeFormatter.formatTimeSpan(
        localisedTimeUnits,
        this.startedAt.timeInMillis,
        this.endedAt.timeInMillis,
        false,
        locale
    )

fun GregorianCalendar.isYesterday(calendarDate: GregorianCalendar): Boolean {
    // Cloned so that subtracting a day leaves the caller's reference calendar unchanged.
    val yesterday = calendarDate.clone() as GregorianCalendar
    yesterday.add(Calendar.DATE, -1)
    return isSameDay(yesterday)
}

fun Locale.usesMetricUnits(): Boolean {
    val nonMetricCountries = setOf("gb", "us", "au", "ca", "uk")
    // Locale.ENGLISH keeps the lowercasing independent of the default locale. An empty country is
    // not in the set, so it counts as metric.
    return country.lowercase(Locale.ENGLISH) !in nonMetricCountries
}

fun GregorianCalendar.isSameDay(calendarDate: GregorianCalendar) =
    get(Calendar.YEAR) == calendarDate.get(Calendar.YEAR) &&
            get(Calendar.MONTH) == calendarDate.get(Calendar.MONTH) &&
            get(Calendar.DAY_OF_MONTH) == calendarDate.get(Calendar.DAY_OF_MONTH)
