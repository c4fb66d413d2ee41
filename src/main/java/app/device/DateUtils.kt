/*
 * Converts between epoch milliseconds, calendar dates and date strings, using SimpleDateFormat in
 * UTC or the default zone and java.time for zone shifts. The duration and reformatting helpers
 * (secondsBetween, millisBetween, daysBetween, reformatDate) read their input through parseDate.
 * parseDate tries the caller's pattern, then fixed patterns and locales, and falls back to the
 * current time instead of throwing on unreadable text. Several other helpers read fixed character
 * positions of a "yyyy-MM-dd" prefix and throw on shorter strings. Every formatter is built inside
 * the call that uses it, so no formatter is shared between calls.
 */
package app.device

import android.location.Location
import java.text.ParseException
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.GregorianCalendar
import java.util.LinkedList
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlin.math.floor

object DateUtils {
    /**
     * One day, 86,400,000 ms, and the default window for isMoreThanADayApart.
     */
    private val MILLIS_PER_DAY = 1000L * 60 * 60 * 24

    /**
     * The day is printed without padding, e.g. "5 Mar 24" in an English locale, in the default
     * zone.
     */
    private fun formatDayMonthYear(time: Long, locale: Locale): String {
        return time.formatLocal("d MMM yy", locale)
    }
    /**
     * The date is built and printed in the default zone.
     */
    fun formatMonthYear(date: String, locale: Locale): String {
        // Reads fixed positions of a "yyyy-MM-dd" prefix. The month is zero-based for
        // GregorianCalendar, so "2024-03-15" gives month 2 and prints as "Mar 24" in an English
        // locale.
        val year = date.substring(0, 4).toInt()
        val month = date.substring(5, 7).toInt() - 1
        val day = date.substring(8, 10).toInt()
        val time = GregorianCalendar(year, month, day).timeInMillis

        return "${time.formatLocal("MMM", locale)} ${time.formatLocal("yy", locale)}"
    }

    /**
     * Always a 24-hour clock in the default zone, using AppConfig.locale.
     */
    fun formatTime(timeMillis: Long): String {
        return timeMillis.formatLocal(
            "HH:mm",
            AppConfig.locale
        )
    }

    fun addDaysToDate(startDate: String, daysToAdd: Int, locale: Locale): String {
        var extraDays = 0
        // A 366-day span that crosses a 29 February gets one extra day. From "2024-01-10",
        // spansLeapDay is true, so 367 days are added before the one-millisecond trim below.
        if (daysToAdd == 366 && spansLeapDay(startDate)) {
            extraDays = 1
        }

        val year = startDate.substring(0, 4).toInt()
        val month = startDate.substring(5, 7).toInt() - 1
        val day = startDate.substring(8, 10).toInt()

        // This is midnight UTC of the start date. clear() zeroes every field first, so the current
        // clock time does not leak into the result.
        val rawDate = GregorianCalendar(TimeZone.getTimeZone("UTC")).apply { clear(); set(year, month, day) }.timeInMillis

        // One millisecond short of whole days, so the result is the last millisecond of the
        // previous day. From midnight UTC, 1 day adds 86,399,999 ms and gives 23:59:59.999 on
        // the start day.
        val msToAdd: Long = TimeUnit.DAYS.toMillis((daysToAdd + extraDays).toLong()) - 1

        val result = rawDate + msToAdd
        // Printed in UTC, so the XXX offset always comes out as "Z".
        return result.formatUtc("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", locale)
    }

    /**
     * The default end is now, in the same pattern. The result is seconds from thisDate until now,
     * and it is negative for a future date.
     */
    fun secondsBetweenIsoDates(thisDate: String, currentDate: String = System.currentTimeMillis().formatIsoUtc(AppConfig.locale)): Long {
        return secondsBetween(thisDate, currentDate, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
    }

    fun isMoreThanADayApart(time1: Long, time2: Long, day: Long = MILLIS_PER_DAY): Boolean {
        // True only when the times are strictly more than day apart, in either direction; exactly
        // 86,400,000 ms apart returns false.
        return time2 + day < time1 || time2 - day > time1
    }

    /**
     * Returns previousWeek + 1 strings, newest first, all printed in UTC. Index 0 is lDate itself
     * and each next one is 24 hours earlier. previousWeek 6 gives 7 days, and a negative value
     * gives an empty array.
     */
    fun formatDaysBack(lDate: Long, previousWeek: Int, dateFormat: String, locale: Locale): Array<String> {
        val results = LinkedList<String>()
        for (index in 0..previousWeek) {
            val dateToFormat = lDate - index * TimeUnit.DAYS.toMillis(1L)
            results.add(dateToFormat.formatUtc(dateFormat, locale))
        }
        return results.toTypedArray()
    }

    fun secondsBetween(
            start: String,
            end: String,
            startDateFormat: String = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            endDateFormat: String = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
    ): Long {
        // Both ends go through parseDate. An empty string counts as 1970-01-01, and text that no
        // pattern can read counts as the current time.
        val dateStart = parseDate(start, startDateFormat)
        val dateStop = parseDate(end, endDateFormat)

        val diff = dateStop.time - dateStart.time
        // TimeUnit.convert truncates toward zero: 1,999 ms gives 1 and -1,999 ms gives -1.
        return TimeUnit.SECONDS.convert(diff, TimeUnit.MILLISECONDS)

    }

    /** Milliseconds from start to end, positive when end is after start. */
    fun millisBetween(start: String, end: String): Long =
        parseDate(end, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").time - parseDate(start, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").time

    /**
     * Returns [day, month, year] as strings from the "yyyy-MM-dd" prefix, e.g. "2024-03-15T10:00"
     * gives ["15", "03", "2024"]. Fewer than 10 characters throws StringIndexOutOfBoundsException.
     */
    fun splitDateParts(endDate: String): List<String> {
        val d1 = endDate.substring(0, 4)
        val d2 = endDate.substring(5, 7)
        val d3 = endDate.substring(8, 10)
        return listOf(d3, d2, d1)
    }

    /**
     * Expects the [day, month, year] order of splitDateParts. Any empty part returns false before
     * toInt runs; other non-numeric parts throw NumberFormatException.
     */
    fun isValidDateParts(date: List<String>): Boolean {
        val fullDate = date.filter { it == "" }
        if (fullDate.isNotEmpty())
            return false

        return date[0].toInt() in 1..31 && date[1].toInt() in 1..12 && (date[2].toInt() >= 1)
    }

    fun isLeapYear(year: Int): Boolean {
        // Gregorian rule: 2024 and 2000 are leap years, 1900 is not.
        return (year % 4 == 0) && (year % 100 != 0 || year % 400 == 0)
    }

    fun addSecondsToMillis(seconds: Long, millis: Long = System.currentTimeMillis()): Long {
        // Seconds are scaled to milliseconds; negative seconds move the time back.
        return millis + seconds * 1000
    }

    /**
     * True for a date before 29 February of a leap year, or after February in the year before a
     * leap year. "2023-03-01" and "2024-01-10" are true; "2024-02-29" and "2023-02-15" are false.
     */
    fun spansLeapDay(date: String): Boolean {
        val year = date.substring(0, 4).toInt()
        val month = date.substring(5, 7).toInt()
        val day = date.substring(8, 10).toInt()

        return ((isLeapYear(year) && (month < 2 || (month == 2 && day < 29))) || (isLeapYear(year + 1) && month > 2))
    }

    /**
     * Builds a new formatter per call with its zone set to UTC, so the output does not depend on
     * the device zone.
     */
    fun Long.formatUtc(dateFormat: String, locale: Locale): String {
        val utcTime = this
        val simpleDate = SimpleDateFormat(dateFormat, locale)
        simpleDate.timeZone = TimeZone.getTimeZone("UTC")
        return simpleDate.format(utcTime)
    }

    /**
     * Like formatUtc, but the formatter keeps its default zone, the device's.
     */
    fun Long.formatLocal(dateFormat: String, locale: Locale): String {
        val simpleDate = SimpleDateFormat(dateFormat, locale)
        return simpleDate.format(this)
    }

    /**
     * Empty input gives midnight of 1970-01-01 in the default zone, which is epoch zero only when
     * that zone is UTC.
     */
    fun parseDate(date: String, format: String, locale: Locale = AppConfig.locale): Date {
        if (date.isEmpty())
            return SimpleDateFormat("yyyy-MM-dd", AppConfig.locale).parse("1970-01-01")!!
        val formats = listOf(
                format,
                "yyyy-MM-dd'T'HH:mm:ss'Z'",
                "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
                "dd MMM yy"
        )
        val formats2 = listOf(
                "dd MM yy",
                "dd MMM yy",
                "dd MM yyyy",
                "dd MMM yyyy",
                "dd-MM-yy",
                "dd-MMM-yy",
                "dd-MM-yyyy",
                "dd-MMM-yyyy",
                "dd/MM/yy",
                "dd/MM/yyyy",
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                "dd MMM yy"
        )
        // The caller's locale is tried first; the other locales matter only for patterns with MMM
        // month names.
        val locales = listOf(locale, Locale.US, Locale.UK, Locale("nl", "NL"))
        // First pass: the caller's pattern and three fixed patterns, all in the caller's locale,
        // catching only ParseException.
        for (formatItem in formats) {
            try {
                val simpleDate = SimpleDateFormat(formatItem, locale)
                return simpleDate.parse(date)!!
            } catch (e: java.text.ParseException) {
            }
        }

        // Second pass: every pattern is tried with every locale, and the first success is
        // returned.
        for (formatItem in formats2) {
            for (loc in locales) {
                try {
                    val simpleDate = SimpleDateFormat(formatItem, loc)
                    return simpleDate.parse(date)!!
                } catch (e: Exception) {
                }
            }
        }
        // Nothing parsed, so the current time is returned.
        return Date()
    }

    /**
     * Text without a zone is read at initialTimeZoneOffset, converted to the device's zone, and
     * printed as date and time joined by the separator. For example, 12:00 at +02:00 prints as
     * 10:00 on a UTC device. Text that does not match fromFormat throws DateTimeParseException.
     */
    fun reformatWithZone(dateString: String, fromFormat: String, initialTimeZoneOffset: ZoneOffset, toFormatDate: String, toFormatTime: String, dateAndTimeSeparator: String): String {
        val parser = DateTimeFormatter.ofPattern(fromFormat)
                .withZone(initialTimeZoneOffset)
        return ZonedDateTime.parse(dateString, parser)
                .withZoneSameInstant(
                        ZoneId.systemDefault()
                )
                .let {
                    it.format(DateTimeFormatter.ofPattern(toFormatDate)) +
                            dateAndTimeSeparator +
                            it.format(DateTimeFormatter.ofPattern(toFormatTime))
                }
    }


    /**
     * When the instants are more than a day apart, keeps the UTC time of day of timeMillis but
     * moves it onto the UTC date of dateMillis. For example, date 2024-03-10T08:00Z and time
     * 2024-03-01T14:30Z give 2024-03-10T14:30Z. Closer values pass through unchanged.
     */
    fun alignTimeOfDay(dateMillis: Long, timeMillis: Long): Long {
        if (isMoreThanADayApart(dateMillis, timeMillis)) {
            val time = LocalTime.from(Instant.ofEpochMilli(timeMillis).atZone(ZoneOffset.UTC))
            val date = LocalDate.from(Instant.ofEpochMilli(dateMillis).atZone(ZoneOffset.UTC))

            val newTime = LocalDateTime.of(date, time).toInstant(ZoneOffset.UTC).toEpochMilli()
            return newTime
        }
        return timeMillis
    }

    /**
     * Location.time is the fix time in epoch milliseconds, so an old fix is moved onto the UTC
     * date of millis, which defaults to now.
     */
    fun Location.alignToLocationTime(millis: Long = System.currentTimeMillis()): Long = alignTimeOfDay(millis, time)

    /**
     * Compares only calendar dates, year then month then day, against the UTC date of
     * currentMillis; the same day returns false.
     */
    fun isDateInFuture(date: String, currentMillis: Long): Boolean {
        val dateParts = splitDateParts(date)
        isValidDateParts(dateParts)
        val day = currentMillis.formatUtc("dd", AppConfig.locale).toInt()
        val month = currentMillis.formatUtc("MM", AppConfig.locale).toInt()
        val year = currentMillis.formatUtc("yyyy", AppConfig.locale).toInt()

        if (dateParts[2].toInt() > year)
            return true

        if (dateParts[2].toInt() == year && dateParts[1].toInt() > month)
            return true

        if (dateParts[2].toInt() == year && dateParts[1].toInt() == month && dateParts[0].toInt() > day)
            return true

        return false
    }

    /**
     * Counts whole days, truncated, so 47 hours apart gives 1. The result is negative when end is
     * earlier.
     */
    fun daysBetween(start: String, end: String, startDateFormat: String = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", endDateFormat: String = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX"): Long {
        val dateStart = parseDate(start, startDateFormat)
        val dateStop = parseDate(end, endDateFormat)


        val diff = dateStop.time - dateStart.time
        return TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS)
    }

    /** An ISO date as the dashboard's message sets show it, "dd MMM yy" in the given locale. */
    fun formatDisplayDate(date: String, locale: Locale): String =
        reformatDate(date, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM yy", locale)

    /**
     * Drops the last two digits toward zero: 1,234 gives 1,200 and -1,234 gives -1,200.
     */
    fun roundDownToHundred(number: Long): Long {
        val lastTwoDigits = number % 100
        return floor((number - lastTwoDigits).toDouble()).toLong()
    }
    /**
     * Parses with parseDate's fallbacks, then prints in the default zone.
     */
    fun reformatDate(dateString: String, fromFormat: String, toFormat: String, locale: Locale): String {
        val d = parseDate(dateString, fromFormat)
        return SimpleDateFormat(toFormat, locale).format(d.time)!!
    }

    /**
     * Formatted in UTC, where XXX prints as "Z", so this and nowIsoUtc give the same text for the
     * same instant.
     */
    fun nowIsoWithOffset(locale: Locale): String = System.currentTimeMillis().formatUtc("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", locale)
    fun nowIsoUtc(locale: Locale): String = System.currentTimeMillis().formatUtc("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", locale)
    /**
     * Parsed with parseDateLenient, so unreadable text becomes the current time. The calendar uses
     * the default zone and locale.
     */
    fun String.toCalendar(): GregorianCalendar {
        val dateLenient = parseDateLenient(this, AppConfig.locale)
        return GregorianCalendar().apply {
            timeInMillis = dateLenient
        }
    }

    /**
     * Takes the milliseconds within the second, rounded down to the hundred: 1,234,567 gives
     * 500.0.
     */
    fun Long.millisPartRoundedDown(): Double {
        val millisPart = (this % 1000).toDouble()
        return floor(millisPart - (millisPart % 100))
    }
    fun nowDefault(): String {
        return System.currentTimeMillis().formatIsoUtc(AppConfig.locale)
    }

    fun Long.formatIsoUtc(locale: Locale): String = formatUtc("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", locale)
    /**
     * Reads the value as UTC and prints it as "d MMM yy" in the default zone. Any parse failure or
     * exception returns "Unknown".
     */
    fun parseToShortDate(value: String, locale: Locale, dateFormatString: String = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"): String {
        return try {
            SimpleDateFormat(dateFormatString, locale).apply { timeZone = TimeZone.getTimeZone("UTC") }.parse(value)?.let { formatDayMonthYear(it.time, locale) } ?: "Unknown"
        } catch (e: java.lang.Exception) {
            "Unknown"
        }
    }

    // Retries with trimmed or 'Z'-suffixed variants of the value; falls back to the current time.
    fun parseDateLenient(value: String, locale: Locale = AppConfig.locale, dateFormatString: String = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"): Long {
        // The pattern's 'Z' is literal text, so the UTC zone set here is what makes the parsed
        // time UTC.
        val df = SimpleDateFormat(dateFormatString, locale).apply { timeZone = TimeZone.getTimeZone("UTC") }
        // Starts as now, so a value that no retry can read yields the current time.
        var date: Date? = Date()
        try {
            date = df.parse(value)
        } catch (e: ParseException) {
            try {
                // Each retry either drops four characters just before the end or appends "Z", in
                // this fixed order. A value too short for removeRange throws inside its try and
                // moves on to the next retry.
                date = df.parse(value.removeRange(value.length - 5, value.length - 1))
            } catch (e: Exception) {
                try {
                    date = df.parse(value + "Z")
                } catch (fe: Exception) {
                    try {
                        date = df.parse(value.removeRange(value.length - 6, value.length - 2))

                    } catch (fe: Exception) {
                        try {
                            date = df.parse(value.removeRange(value.length - 5, value.length - 1) + "Z")
                        } catch (foe: Exception) {
                            // Only printed to standard output; the current time set above is
                            // returned.
                            print("date conversion issue with $value")
                        }
                    }
                }
            }
        }
        return date!!.time
    }

}
