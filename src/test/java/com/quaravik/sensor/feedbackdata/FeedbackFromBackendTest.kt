/*
 * Uses a signed-in user from testsupport to read the feedback through the user's feedback data
 * source. It checks how the answer is mapped into review periods, cycles and messages, and how
 * long a stored policy is trusted. The MAIN Realm is wiped before each test so only the policy
 * stored by the test can be found. The user is started per test instance and stopped afterwards.
 */
package com.quaravik.sensor.feedbackdata

import com.quaravik.sensor.basedata.FeedbackAppRealmModule
import com.quaravik.sensor.basedata.model.Policy
import com.quaravik.sensor.basedata.model.PolicyCycleState
import com.quaravik.sensor.basedata.model.PolicyPeriod
import com.quaravik.sensor.basedata.toIsoString
import io.realm.RealmList
import java.util.GregorianCalendar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testsupport.SignedInUser

/** The feedback (GET feedback/{policyNumber}) mapped into the policy the dashboard shows, and its 20-minute cache. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FeedbackFromBackendTest {
    /**
     * JUnit builds a new instance for each test, so each test starts its own user, which stop()
     * ends.
     */
    private val user = SignedInUser().start()

    /**
     * An empty store forces the first read to fetch and keeps earlier policies from being shown.
     */
    @Before
    fun emptyStore() = FeedbackAppRealmModule.realmInstance.executeTransaction { it.deleteAll() }

    @After
    fun stop() = user.stop()

    @Test
    fun feedbackIsMappedIntoPeriodsCyclesAndMessages() {
        // getPolicyPeriod runs through callOffMain; the period must be present, as !! asserts.
        val period = user.callOffMain { user.feedback().getPolicyPeriod() }!!

        // RP adjustments reduce the price and are rounded down; the bounds are the maximum reduction and increase.
        assertEquals(25, period.maxDiscount)
        assertEquals(20, period.maxExtra)
        // Sorting by start date puts the earliest review period first and the current one second.
        val (first, current) = period.reviewPeriods.sortedBy { it.dateFrom }
        assertEquals(82, first.score)
        assertEquals(-7, first.priceChange)
        // The earliest cycle of the first period holds the figures checked next.
        val firstCycle = first.cycles.minBy { it.dateFrom }
        assertEquals(-2, firstCycle.priceChange)
        assertEquals(612, firstCycle.milesDriven)
        assertEquals(listOf("SPEED" to "NEEDS_IMPROVEMENT", "BRAKING" to "GOOD"), firstCycle.messages.map { it.category to it.severityLevel })
        assertEquals(listOf("CALL" to 95L), firstCycle.distractedDrivingMessages!!.map { it.type to it.duration })
        // The current quarter's only message set holds a warning, so it is no feedback: later quarters then show no messages.
        assertEquals(0, current.cycles.count { it.isFeedback })
        // With no feedback cycle in the current quarter, the period's state becomes NoMessages.
        assertEquals(PolicyCycleState.NoMessages, period.getPolicyCycleState())
    }

    /**
     * Stores a policy whose last update lies minutesAgo in the past. Its first name, Stored, tells
     * it apart from the fetched Ann. Its period runs from 2020 to 2099, so it covers now.
     */
    private fun storeStalePolicy(minutesAgo: Int) {
        val updated = GregorianCalendar().apply { add(GregorianCalendar.MINUTE, -minutesAgo) }
        FeedbackLocalDataSourceImpl(user.auth).savePolicy(Policy(
            policyNumber = user.policyNumber, firstName = "Stored",
            policyPeriods = RealmList(PolicyPeriod(dateFrom = "2020-01-01T00:00:00.000Z", dateTo = "2099-01-01T00:00:00.000Z")),
            lastUpdate = updated.toIsoString()
        ))
    }

    @Test
    fun aStoredPolicyIsShownForTwentyMinutesThenFetchedAgain() {
        // 19 minutes is inside the 20-minute window, so the stored policy is shown.
        storeStalePolicy(minutesAgo = 19)
        assertEquals("Stored", user.callOffMain { user.feedback().getPolicy() }.firstName)

        // 21 minutes is past the window, so the policy is fetched again and Ann replaces Stored.
        storeStalePolicy(minutesAgo = 21)
        assertEquals("Ann", user.callOffMain { user.feedback().getPolicy() }.firstName)
    }
}
