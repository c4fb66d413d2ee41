/*
 * Saves fetched mileage through MileageManagerImpl into the MAIN Realm, which is wiped before each
 * test. It then reads one policy back. Both collaborators are proxies that throw on any unexpected
 * call, so the test fails if the manager asks the server or the feature config for anything beyond
 * whether mileage is shown.
 */
package com.quaravik.sensor.basedata

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.quaravik.sensor.basedata.model.Mileage
import com.quaravik.sensor.basedata.model.MileageStatus
import io.realm.Realm
import java.lang.reflect.Proxy
import java.util.GregorianCalendar
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Fetched mileage is kept per policy in the MAIN Realm and shown from there while it is fresh. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MileageStoreTest {
    /**
     * Answers true to shouldShowMileage and throws for every other method.
     */
    private val mainFeatureConfig = Proxy.newProxyInstance(
        MainFeatureConfig::class.java.classLoader, arrayOf(MainFeatureConfig::class.java)
    ) { _, method, _ ->
        if (method.name == "shouldShowMileage") true else throw UnsupportedOperationException(method.name)
    } as MainFeatureConfig

    /** A fresh stored mileage is shown without asking the server, so nothing here is read. */
    private val authDataSource = Proxy.newProxyInstance(
        AuthDataSource::class.java.classLoader, arrayOf(AuthDataSource::class.java)
    ) { _, method, _ -> throw UnsupportedOperationException(method.name) } as AuthDataSource

    /**
     * Realm must be initialised before the MAIN store is reached, and wiping it keeps earlier
     * tests' rows out of the counts.
     */
    @Before
    fun emptyStore() {
        Realm.init(ApplicationProvider.getApplicationContext())
        FeedbackAppRealmModule.realmInstance.executeTransaction { it.deleteAll() }
    }

    /**
     * Only the policy number and actual mileage vary; 9000 is the figure the percentage is taken
     * against.
     */
    private fun fetched(policyNumber: String, actualMileage: Int) = Mileage(
        policyNumber, "GBP", 0.05, 9000, 9500.0, actualMileage, null, MileageStatus.onTrack.ordinal,
        null, 2000, 25, true, 0, GregorianCalendar()
    )

    @Test
    fun latestFetchPerPolicyIsShownFromTheStore() {
        // The loopback address is never contacted, because the stored mileage is fresh.
        val manager = MileageManagerImpl(authDataSource, "http://127.0.0.1/", mainFeatureConfig,
            ApplicationProvider.getApplicationContext())
        manager.saveRemoteMileage(fetched("P-1", 4000))
        manager.saveRemoteMileage(fetched("P-2", 100))
        // A second save for P-1 replaces its earlier row instead of adding one.
        manager.saveRemoteMileage(fetched("P-1", 4500))

        val shown = manager.getMileage("P-1").blockingFirst() as Mileage
        assertEquals(4500, shown.actualMileage)
        // 4500 driven of 9000 gives 0.5.
        assertEquals(0.5f, shown.percentageDriven)
        // Two rows, one per policy: P-1 and P-2.
        assertEquals(2L, FeedbackAppRealmModule.realmInstance.where(Mileage::class.java).count())
    }
}
