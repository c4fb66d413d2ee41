/*
 * Signs in against BackendHost's server and fetches vehicles through VehicleRepositoryImpl into
 * VehicleLocalDataSourceImpl. It then stops the server, fetches again, and expects the stored
 * vehicles to be left in place. tearDown wipes every store before stopping the host, so the next
 * test starts empty.
 */
package com.quaravik.sensor.logindata.data

import android.app.Application
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testsupport.BackendHost
import testsupport.signInWithDevice
import testsupport.wipeStores

/** A policy refresh stores the vehicles of the user's policies; a failed vehicle fetch keeps the ones stored. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VehicleRefreshTest {
    private val host = BackendHost()

    @Before
    fun setUp() {
        host.start()
        host.online()
    }

    @After
    fun tearDown() {
        wipeStores()
        host.stop()
    }

    @Test
    fun aFailedVehicleFetchKeepsTheStoredVehicles() {
        host.signInWithDevice()
        val local = VehicleLocalDataSourceImpl()
        val vehicles = VehicleRepositoryImpl(VehicleRemoteDataSourceImpl(host.authDataSource, "https://backend.example/"), local, host.authDataSource)
        // The token is read once and reused, so both fetches send the same credentials.
        val auth = host.authDataSource.authToken
        runBlocking { vehicles.getVehicleDataForPolicy(auth, host.authDataSource.partnerName) }
        assertEquals(setOf("GH-123-K", "KL-456-P"), local.getVehicles().map { it.registrationNumber }.toSet())

        // With the backend stopped, the second fetch cannot succeed. It must not throw out of
        // runBlocking, and it must leave the local store untouched.
        host.backend.stop()
        runBlocking { vehicles.getVehicleDataForPolicy(auth, host.authDataSource.partnerName) }
        assertEquals(setOf("GH-123-K", "KL-456-P"), local.getVehicles().map { it.registrationNumber }.toSet())
    }
}
