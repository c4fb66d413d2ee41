/*
 * Exercises DriverManagerImpl's driver cache in the wiped MAIN Realm. It saves a fetched list,
 * marks one driver as invited and reads everything back, all without reaching the server. The
 * AuthDataSource proxy throws on every call, so the test fails if the manager tries to
 * authenticate. The manager is rebuilt after each wipe.
 */
package com.quaravik.sensor.driverdata

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.basedata.DriverStatus
import com.quaravik.sensor.basedata.DriverTypes
import com.quaravik.sensor.basedata.FeedbackAppRealmModule
import com.quaravik.sensor.basedata.model.Driver
import io.realm.Realm
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The policy's other drivers, cached in the MAIN Realm. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DriverStoreTest {
    /** Freshly stored drivers are read without asking the server, so nothing here is read. */
    private val authDataSource = Proxy.newProxyInstance(
        AuthDataSource::class.java.classLoader, arrayOf(AuthDataSource::class.java)
    ) { _, method, _ -> throw UnsupportedOperationException(method.name) } as AuthDataSource

    /**
     * Created in emptyStore, after Realm is initialised and the store is emptied.
     */
    private lateinit var manager: DriverManagerImpl

    @Before
    fun emptyStore() {
        Realm.init(ApplicationProvider.getApplicationContext())
        FeedbackAppRealmModule.realmInstance.executeTransaction { it.deleteAll() }
        // The loopback URL is never contacted, because everything read here is already cached.
        manager = DriverManagerImpl(authDataSource, "http://127.0.0.1/", ApplicationProvider.getApplicationContext())
    }

    @Test
    fun invitedDriverKeepsItsNewStatusAndANewListReplacesTheOld() {
        // Both drivers share the first type and the first status, so only the invitation tells
        // them apart.
        manager.saveRemoteDrivers(listOf(
            Driver("Ann", "ann@example.com", DriverTypes.values().first(), DriverStatus.values().first()),
            Driver("Tom", "tom@example.com", DriverTypes.values().first(), DriverStatus.values().first())
        ))

        // blockingGet waits for the status change to finish before the list is read.
        manager.markDriverAsInvited("tom@example.com").blockingGet()
        // Drivers come back in saved order; only Tom's status becomes INVITATIONREQUESTED, and Ann
        // keeps her original status.
        assertEquals(
            listOf("ann@example.com" to DriverStatus.values().first().name, "tom@example.com" to "INVITATIONREQUESTED"),
            manager.getAllDriversCoroutine().map { it.email to it.status }
        )

        // A new list with only Ann replaces the old one.
        manager.saveRemoteDrivers(listOf(Driver("Ann", "ann@example.com", DriverTypes.values().first(), DriverStatus.values().first())))
        // Tom is gone, so saving drops drivers missing from the new list.
        assertEquals(listOf("Ann"), manager.getAllDriversCoroutine().map { it.name })
    }
}
