/*
 * Fills the vehicle, journey and user-association stores through their data sources. It then
 * empties the vehicle, journey and association Realm modules with deleteAll, each in its own
 * transaction. Reading back through the same data sources shows all three empty. Realm must be
 * initialised before any data source is built.
 */
package com.quaravik.sensor.app

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.journey.JourneyRepository
import com.daldevo.abstractionsutils.models.JourneyObject
import com.daldevo.abstractionsutils.models.JourneysRealmModule
import com.daldevo.abstractionsutils.models.UserAssociationObject
import com.daldevo.abstractionsutils.models.UserAssociationRealmModule
import com.quaravik.sensor.basedata.FeedbackAppRealmModule
import com.quaravik.sensor.basedata.model.Vehicle
import com.quaravik.sensor.logindata.UserAssociationDataSourceImpl
import com.quaravik.sensor.logindata.data.VehicleLocalDataSourceImpl
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Logout empties the three Realm stores the app keeps. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LogoutWipeTest {
    @Test
    fun logoutEmptiesVehiclesJourneysAndPolicies() {
        // Realm.init has to come before the data sources or any realmInstance is used.
        Realm.init(ApplicationProvider.getApplicationContext())
        val vehicles = VehicleLocalDataSourceImpl()
        val journeys = JourneyRepository()
        val associations = UserAssociationDataSourceImpl()

        // The second vehicle has only a plate and a policy number.
        vehicles.addVehicles(listOf(Vehicle("AB-12-CD", "P-1", "Volvo", "V60", 2021), Vehicle("XY-99-ZZ", "P-2")))
        // A second list replaces the first; the policy number is the key.
        vehicles.addVehicles(listOf(Vehicle("AB-12-CD", "P-1", "Volvo", "V60", 2022)))
        // Only the 2022 Volvo is left and XY-99-ZZ is gone too, so the second call replaces the
        // whole list rather than merging into it.
        assertEquals(listOf(2022), vehicles.getVehicles().map { it.yearOfRegistration })
        // A journey needs only its start time to be stored here.
        journeys.saveJourney(JourneyObject().apply { startedAt = "2026-03-01T08:00:00.000Z" })
        // One association for policy P-1, so defaultPolicy has something to find before the wipe.
        associations.updateOrAddUserAssociations(listOf(UserAssociationObject(_ID = 1, policyNumber = "P-1")))

        // What the app's logout runs, one transaction per store.
        FeedbackAppRealmModule.realmInstance.executeTransaction { it.deleteAll() }
        // The journeys live in their own Realm module, so wiping the main one alone would leave
        // them.
        JourneysRealmModule.realmInstance.executeTransaction { it.deleteAll() }
        UserAssociationRealmModule.realmInstance.executeTransaction { it.deleteAll() }

        assertTrue(vehicles.getVehicles().isEmpty())
        assertTrue(journeys.getAllJourneys().isEmpty())
        // With no associations stored, defaultPolicy answers null rather than a policy.
        assertNull(associations.defaultPolicy())
    }
}
