/*
 * Stores policy associations through UserAssociationDataSourceImpl and checks the default policy,
 * the owner and beacon queries, the next primary key, replacement by a new list and the wipe.
 * Realm is initialised and the store emptied before each test, so keys and the default start from
 * nothing. PolicyListLoader reads the same store and sees what the data source wrote.
 */
package com.quaravik.sensor.logindata

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.policy.PolicyListLoader
import com.daldevo.abstractionsutils.models.PolicyDeviceType
import com.daldevo.abstractionsutils.models.PolicyStatus
import com.daldevo.abstractionsutils.models.UserAssociationObject
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The user's policies in the USERS_ASSOCIATION Realm: which one is shown, and the logout wipe. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserAssociationStoreTest {
    private val source = UserAssociationDataSourceImpl()

    @Before
    fun init() {
        Realm.init(ApplicationProvider.getApplicationContext())
        source.deleteAllUsersAssociation()
    }

    /**
     * Each association spans one calendar year from startYear and is active, and its status and
     * device type are stored as enum ordinals.
     */
    private fun association(id: Long, policyNumber: String, startYear: Int, isOwner: Boolean, device: PolicyDeviceType) =
        UserAssociationObject(
            _ID = id,
            policyNumber = policyNumber,
            startDate = "$startYear-01-01T00:00:00.000+00:00",
            endDate = "${startYear + 1}-01-01T00:00:00.000+00:00",
            status = PolicyStatus.active.ordinal,
            isOwner = isOwner,
            deviceType = device.ordinal
        )

    @Test
    fun newestOwnBeaconPolicyIsShownAndLogoutEmptiesTheList() {
        source.updateOrAddUserAssociations(listOf(
            association(1, "P-OLD", 2024, isOwner = true, PolicyDeviceType.BeaconSensor),
            association(2, "P-NEW", 2025, isOwner = true, PolicyDeviceType.BeaconSensor),
            association(3, "P-SHARED", 2026, isOwner = false, PolicyDeviceType.BeaconSensor),
            association(4, "P-BLE", 2026, isOwner = true, PolicyDeviceType.BLESensor)
        ))

        // P-SHARED is not owned and P-BLE is a BLE sensor. That leaves two owned beacon policies,
        // and P-NEW starts later (2025 against 2024).
        assertEquals("P-NEW", source.defaultPolicy()?.policyNumber)
        // The older policy still counts as an active beacon policy, so the check looks up any
        // stored number, not only the default.
        assertTrue(source.isActiveBeaconSensorPolicy("P-OLD"))
        assertFalse(source.isPolicyOwner("P-SHARED"))
        // The largest stored _ID is 4, so the next key is 5.
        assertEquals(5L, source.getNextPrimaryKey())

        // A new list replaces the stored one rather than adding to it.
        source.updateOrAddUserAssociations(listOf(association(7, "P-ONLY", 2026, isOwner = false, PolicyDeviceType.OBD)))
        assertEquals(listOf("P-ONLY"), PolicyListLoader().loadPolicyList().map { it.policyNumber })
        // With one association left, it becomes the default even though it is neither owned nor a
        // beacon.
        assertEquals("P-ONLY", source.defaultPolicy()?.policyNumber)

        source.deleteAllUsersAssociation()
        assertNull(source.defaultPolicy())
        // With the store empty, the next key starts again at 1 rather than continuing from the old
        // maximum.
        assertEquals(1L, source.getNextPrimaryKey())
    }
}
