package com.quaravik.bleclient

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The journey start a sensor beacon advertises: the low 23 bits of its epoch seconds, all ones for no journey, read
 * as the time within 2^22 seconds (about 48 days) before or after now.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EddystoneStartTimeTest {
    private val client = BeaconClient(ApplicationProvider.getApplicationContext())

    private fun advertised(secondsAgo: Long) = ((System.currentTimeMillis() / 1000 - secondsAgo) and 0x7FFFFF).toInt()

    private fun secondsAgo(date: Date) = Math.floorDiv(System.currentTimeMillis() - date.time + 500, 1000L)

    @Test
    fun allOnesIsNoJourneyAndOtherValuesAreReadWithinTheWindowAroundNow() {
        assertNull(client.decodeTimestamp(0x7FFFFF))
        assertEquals(600L, secondsAgo(client.decodeTimestamp(advertised(600))!!))
        // A start on the other side of the counter's last (or next) wrap: before it, or ahead of it if the sensor's
        // clock runs fast.
        val counter = (System.currentTimeMillis() / 1000) and 0x7FFFFF
        val acrossTheWrap = if (counter < (1 shl 22)) counter + 10 else counter - (1L shl 23) - 10
        assertEquals(acrossTheWrap, secondsAgo(client.decodeTimestamp(advertised(acrossTheWrap))!!))
        // 50 days back lies outside the window: it reads as 2^23 seconds later, about 47 days ahead.
        assertEquals(50 * 86_400L - (1L shl 23), secondsAgo(client.decodeTimestamp(advertised(50 * 86_400L))!!))
    }
}
