package timeformat

import android.text.format.DateUtils
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Spans of time written with the app's localised unit labels, e.g. "1 hr 5 min".
 */
object RelativeTimeFormatter {

    /**
     * The six unit labels in order from the smallest; today and yesterday come from the system.
     */
    data class LocalisedTimeUnits(
        val seconds: String,
        val minutes: String,
        val hours: String,
        val days: String,
        val weeks: String,
        val months: String
    ) {
        fun today(): String = relativeDay(0)

        fun yesterday(): String = relativeDay(1)

        private fun relativeDay(daysAgo: Int): String {
            val now = System.currentTimeMillis()
            return DateUtils.getRelativeTimeSpanString(now - daysAgo * DateUtils.DAY_IN_MILLIS, now, DateUtils.DAY_IN_MILLIS).toString()
        }
    }

    /**
     * Spans under a minute show seconds only when showSeconds is set, otherwise "0 min"; under a
     * day they show hours and minutes; longer spans show whole days, weeks or months.
     */
    fun formatTimeSpan(units: LocalisedTimeUnits, startMillis: Long, endMillis: Long, showSeconds: Boolean, locale: Locale): String {
        val span = (endMillis - startMillis).coerceAtLeast(0)
        val minutes = TimeUnit.MILLISECONDS.toMinutes(span)
        val hours = TimeUnit.MILLISECONDS.toHours(span)
        val days = TimeUnit.MILLISECONDS.toDays(span)
        return when {
            minutes < 1 && showSeconds -> String.format(locale, "%d %s", TimeUnit.MILLISECONDS.toSeconds(span), units.seconds)
            hours < 1 -> String.format(locale, "%d %s", minutes, units.minutes)
            days < 1 -> if (minutes % 60 == 0L) String.format(locale, "%d %s", hours, units.hours)
                else String.format(locale, "%d %s %d %s", hours, units.hours, minutes % 60, units.minutes)
            days < 7 -> String.format(locale, "%d %s", days, units.days)
            days < 30 -> String.format(locale, "%d %s", days / 7, units.weeks)
            else -> String.format(locale, "%d %s", days / 30, units.months)
        }
    }
}
