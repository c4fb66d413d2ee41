/*
 * Checks the extension functions that format a journey's distance and duration, and a start date
 * relative to a given today. Journeys are built from a fixed start of 10 January 2026 at 08:00
 * plus a number of minutes, with distance given in metres.
 */
package journeys.view

import android.app.Application
import com.quaravik.sensor.basedata.domaindata.Journey
import java.util.GregorianCalendar
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import timeformat.RelativeTimeFormatter.LocalisedTimeUnits

/** The journey list's distance, date and duration rules. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class JourneyFormatterTest {
    private val units = LocalisedTimeUnits("sec", "min", "hr", "days", "weeks", "months")

    private fun journey(distance: Float, minutes: Int): Journey {
        val start = GregorianCalendar(2026, 0, 10, 8, 0)
        // Adds the minutes to a clone so the start calendar itself is not moved.
        val end = (start.clone() as GregorianCalendar).apply { add(GregorianCalendar.MINUTE, minutes) }
        return Journey("J1", start, end, distance, null, null)
    }

    @Test
    fun distanceIsKilometresOrMilesByCountry() {
        // 18400 metres is 18.4 km, which the Netherlands writes with a decimal comma. In the UK
        // the same distance is given in miles as 11.4.
        assertEquals("18,4", journey(18400f, 25).formatDistance(Locale("nl", "NL")))
        assertEquals("11.4", journey(18400f, 25).formatDistance(Locale.UK))
        // 2960 metres rounds to 3 km, with no decimal shown.
        assertEquals("3", journey(2960f, 25).formatDistance(Locale.GERMANY))
    }

    @Test
    fun durationShowsHoursAndMinutes() {
        assertEquals("25 min", journey(1f, 25).formatDuration(units, Locale.UK))
        // 65 minutes splits into 1 hour and 5 minutes; at 120 minutes the zero minutes are
        // dropped.
        assertEquals("1 hr 5 min", journey(1f, 65).formatDuration(units, Locale.UK))
        assertEquals("2 hr", journey(1f, 120).formatDuration(units, Locale.UK))
    }

    @Test
    fun startDateIsTodayYesterdayOrTheDate() {
        // GregorianCalendar months count from 0, so 0 is January.
        val today = GregorianCalendar(2026, 0, 10, 18, 0)
        assertEquals(units.today(), GregorianCalendar(2026, 0, 10, 7, 0).formatRelativeDate(units, Locale.UK, today))
        assertEquals(units.yesterday(), GregorianCalendar(2026, 0, 9, 23, 0).formatRelativeDate(units, Locale.UK, today))
        // Nine days before today is neither today nor yesterday, so it shows day, short month and
        // two-digit year.
        assertEquals("1 Jan 26", GregorianCalendar(2026, 0, 1, 9, 0).formatRelativeDate(units, Locale.UK, today))
    }
}
