/*
 * Saves a feedback policy through FeedbackLocalDataSourceImpl into the Realm that
 * FeedbackAppRealmModule exposes, then reads it back. The checks cover an unmanaged copy, the
 * period picked by the term the auth source reports, that period's cycles in order, and what
 * happens when a policy is saved again under the same number. The auth source is a reflection
 * proxy that answers one method and throws for any other, so any other call from the data source
 * fails the test with that method's name. Realm is initialised and emptied before each test.
 */
package com.quaravik.sensor.feedbackdata

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.basedata.FeedbackAppRealmModule
import com.quaravik.sensor.basedata.model.Cycle
import com.quaravik.sensor.basedata.model.Policy
import com.quaravik.sensor.basedata.model.PolicyPeriod
import com.quaravik.sensor.basedata.model.ReviewPeriod
import io.realm.RealmList
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The feedback policy (periods, review periods, cycles) kept in the MAIN Realm. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FeedbackLocalDataSourceTest {
    /** Only the selected term is read by the local data source. */
    private val authDataSource = Proxy.newProxyInstance(
        AuthDataSource::class.java.classLoader, arrayOf(AuthDataSource::class.java)
    ) { _, method, _ ->
        if (method.name == "getViewPolicyMiddleDayTerm") "2026-06-01T00:00:00.000Z"
        else throw UnsupportedOperationException(method.name)
    } as AuthDataSource

    private val localDataSource = FeedbackLocalDataSourceImpl(authDataSource)

    @Before
    fun emptyStore() {
        io.realm.Realm.init(ApplicationProvider.getApplicationContext())
        // deleteAll inside a transaction clears every stored class, so rows from an earlier test
        // cannot change the counts below.
        FeedbackAppRealmModule.realmInstance.executeTransaction { it.deleteAll() }
    }

    /**
     * Builds one year-long period with one review period, whose cycles start on successive months
     * by index: period(2026, 70, 80) gives a January cycle scoring 70 and a February cycle scoring
     * 80.
     */
    private fun period(year: Int, vararg cycleScores: Int) = PolicyPeriod(
        reviewPeriods = RealmList(ReviewPeriod(
            cycles = RealmList(*cycleScores.mapIndexed { month, score ->
                Cycle(score = score, dateFrom = "$year-0${month + 1}-01T00:00:00.000Z")
            }.toTypedArray()),
            dateFrom = "$year-01-01T00:00:00.000Z",
            dateTo = "$year-12-31T00:00:00.000Z"
        )),
        dateFrom = "$year-01-01T00:00:00.000Z",
        dateTo = "$year-12-31T00:00:00.000Z"
    )

    @Test
    fun savedPolicyIsReadBackWithItsPeriodsAndReplacedByPolicyNumber() {
        localDataSource.savePolicy(Policy(policyNumber = "P-1", firstName = "Ann",
            policyPeriods = RealmList(period(2025, 40), period(2026, 70, 80))))

        // The !! makes a missing policy fail here rather than at a later assertion.
        val policy = localDataSource.getPolicy()!!
        // isManaged false shows the source hands back a detached object, not a live Realm object.
        assertFalse(policy.isManaged)
        assertEquals("Ann", policy.firstName)
        // The selected term falls in the 2026 period; its cycles come newest first.
        assertEquals("2026-01-01T00:00:00.000Z", localDataSource.getPolicyPeriod()?.dateFrom)
        // January's 70 and February's 80 come back as 80, 70, and the 2025 period's 40 is absent
        // because only the selected period's cycles are read.
        assertEquals(listOf(80, 70), localDataSource.getAllCycles().map { it.score })

        // Saving under the same policy number again swaps the name, the periods and their cycles
        // together.
        localDataSource.savePolicy(Policy(policyNumber = "P-1", firstName = "Bo",
            policyPeriods = RealmList(period(2026, 90))))
        assertEquals("Bo", localDataSource.getPolicy()?.firstName)
        assertEquals(listOf(90), localDataSource.getAllCycles().map { it.score })
        // A count of one shows the second save replaced the first row instead of adding a second.
        assertEquals(1L, FeedbackAppRealmModule.realmInstance.where(Policy::class.java).count())
    }
}
