/*
 * Exercises the permission layer with a real PermissionsManager over Robolectric's shadow context
 * and AuthDataSource proxies whose answers the test picks. PermissionTypeProvider and
 * PermissionPlan are queried at fixed SDK levels for the rationale cards and request codes they
 * yield. PermissionScreenViewModel is fed permission results. PermissionChecklist is read before
 * and after onboarding completes, and LocationSettingsHelper runs against an activity with
 * location off and then on. The auth proxy reads and writes onboardingComplete on the test
 * instance, so a setOnBoardingComplete call made by the code under test shows up in later
 * assertions.
 */
package app.onboarding.presentation

import android.Manifest
import android.app.Application
import android.content.Context
import android.hardware.SensorManager
import android.location.LocationManager
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import app.device.BluetoothChecker
import app.device.DevicePermissionsImpl
import app.device.PermissionsManager
import app.device.PreferenceStore
import app.permission.rationale.ActivityRecognitionRationale
import app.permission.rationale.BackgroundLocationRationale
import app.permission.rationale.BluetoothConnectRationale
import app.permission.rationale.BluetoothRationale
import app.permission.rationale.PermissionRationaleRegistry
import app.permission.rationale.PostNotificationsRationale
import app.permissions.AbstractPermission
import app.permissions.AskedPermissionsStore
import app.permissions.LocationSettingsHelper
import app.permissions.PermissionActivitySupport
import app.permissions.PermissionPlan
import app.resources3.StringResourceIds
import app.permissions.PermissionState
import app.permissions.PermissionTypeProvider
import app.permissions.RequestNonMandatoryPermissionSupportImpl
import app.permissions.RequestPermissionsControl
import com.quaravik.sensor.basedata.AuthDataSource
import java.lang.reflect.Proxy
import onboarding.PermissionChecklist
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The rules the permission screens rest on: which cards a policy and an SDK level get, what a
 * denial leaves on the screen, and the location-settings step.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PermissionRulesTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Real device checks over the shadow context, so a permission counts as granted only after the
     * test grants it through the shadow application.
     */
    private val permissions = PermissionsManager(
        DevicePermissionsImpl(context, context.getSystemService(Context.SENSOR_SERVICE) as SensorManager), BluetoothChecker(context),
    )
    /**
     * Shared state behind the auth proxies; JUnit makes a new test instance per test, so each test
     * starts with it false.
     */
    private var onboardingComplete = false

    /**
     * Answers the recording-policy query with the given flag and reads or writes
     * onboardingComplete; every other method returns null.
     */
    private fun auth(journeyRecording: Boolean) =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AuthDataSource::class.java)) { _, method, args ->
            when (method.name) {
                "getOwnsActiveJourneyRecordingPolicy" -> journeyRecording
                "isOnBoardingComplete" -> onboardingComplete
                "setOnBoardingComplete" -> { onboardingComplete = args[0] as Boolean; null }
                else -> null
            }
        } as AuthDataSource

    @Test
    fun cardsFollowThePolicyAndTheSdkLevel() {
        val recording = PermissionTypeProvider(permissions, auth(journeyRecording = true))
        // At SDK 35 the connect-style Bluetooth card replaces the older Bluetooth card.
        val at35 = recording.permissionTypesForVersion(35)
        assertTrue(at35.any { it is BluetoothConnectRationale } && at35.none { it is BluetoothRationale })
        val at30 = recording.permissionTypesForVersion(30)
        // At 30 the older Bluetooth card and background location both appear.
        assertTrue(at30.any { it is BluetoothRationale } && at30.any { it is BackgroundLocationRationale })
        val at28 = recording.permissionTypesForVersion(28)
        // At 28 neither background location nor activity recognition is asked.
        assertTrue(at28.none { it is BackgroundLocationRationale || it is ActivityRecognitionRationale })

        // Without a recording policy, only the notifications card appears, and only from 33 on.
        val other = PermissionTypeProvider(permissions, auth(journeyRecording = false))
        assertTrue(other.permissionTypesForVersion(33).single() is PostNotificationsRationale)
        assertEquals(emptyList<Any>(), other.permissionTypesForVersion(32))
        // At 32 there are no non-mandatory requests.
        assertEquals(0, RequestNonMandatoryPermissionSupportImpl().createRequests(32).size)
    }

    @Test
    fun theViewBasedWalkAsksBluetoothEnableBeforeBackgroundLocationFrom33() {
        // A proxy of the given interface whose every method returns null.
        fun <T> stand(type: Class<T>) = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(type)) { _, _, _ -> null } as T
        val plan = PermissionPlan(permissions, stand(AskedPermissionsStore::class.java), stand(PermissionActivitySupport::class.java), LocationSettingsHelper())
        // The plans for 33 and 31 share their first five codes, and their last two, 13042 and
        // 13044, come in swapped order. The plan for 27 has four codes, among them 13041, which
        // neither longer list holds.
        assertEquals(listOf(33046, 13037, 13039, 13043, 13040, 13044, 13042), plan.permissionsForVersion(33).map { it.requestCode })
        assertEquals(listOf(33046, 13037, 13039, 13043, 13040, 13042, 13044), plan.permissionsForVersion(31).map { it.requestCode })
        assertEquals(listOf(13037, 13039, 13041, 13044), plan.permissionsForVersion(27).map { it.requestCode })

        // A permission denied before is asked again through the activity, each for itself: background location by
        // the system's request, activity recognition by the dialog that leads to the settings.
        val asked = mutableListOf<String>()
        // Records the name of each activity method called on it, in order, and returns null.
        val activity = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(PermissionActivitySupport::class.java)) { _, method, _ -> asked += method.name; null } as PermissionActivitySupport
        val steps = PermissionPlan(permissions, stand(AskedPermissionsStore::class.java), activity, LocationSettingsHelper()).permissionsForVersion(33)
        // Each step is cast to AbstractPermission to reach requestFromActivity, and calling 13042
        // before 13040 fixes the order the names are recorded in.
        listOf(13042, 13040).forEach { code -> (steps.single { it.requestCode == code } as AbstractPermission).requestFromActivity() }
        assertEquals(listOf("requestBackgroundLocation", "showPermissionDialog"), asked)
    }

    /**
     * Every auth proxy here reports a recording policy; onFinished is handed through, and the last
     * argument is null.
     */
    private fun sensorViewModel(onFinished: () -> Unit) = PermissionScreenViewModel(
        LocationSettingsHelper(), PermissionChecklist(auth(true), permissions, PreferenceStore(context)), PermissionRationaleRegistry(),
        PermissionTypeProvider(permissions, auth(true)), auth(true), permissions, BluetoothChecker(context), PreferenceStore(context),
        RequestNonMandatoryPermissionSupportImpl(), onFinished, null,
    )

    @Test
    fun aDeniedPermissionGetsItsRationaleAndOnlyTheNonMandatoryOneLeavesTheList() {
        val viewModel = sensorViewModel { }
        assertTrue(Manifest.permission.POST_NOTIFICATIONS in viewModel.requiredPermissions)

        // Denying the notifications permission removes it from the required list and, through the
        // proxy's setter, marks onboarding complete.
        viewModel.onEvent(OnboardingEvent.OnPermissionResult(Manifest.permission.POST_NOTIFICATIONS, false))
        assertFalse(Manifest.permission.POST_NOTIFICATIONS in viewModel.requiredPermissions)
        assertTrue(onboardingComplete)

        // A denied phone-state permission stays in the required list.
        viewModel.onEvent(OnboardingEvent.OnPermissionResult(Manifest.permission.READ_PHONE_STATE, false))
        assertTrue(Manifest.permission.READ_PHONE_STATE in viewModel.requiredPermissions)
        val registry = PermissionRationaleRegistry()
        // Rationale states appear in the order the denials came, each titled as the registry
        // titles that permission.
        assertEquals(
            listOf(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_PHONE_STATE).map { registry.getRationale(it).title },
            viewModel.permissionRationaleStates.map { it.title },
        )
        // Compose's snapshot writes made outside a composition are applied on the main looper.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun onboardingCardsShowNoErrorUntilOnboardingIsComplete() {
        val checklist = PermissionChecklist(auth(true), permissions, PreferenceStore(context))
        // Looks up the activity-recognition card afresh on each call, since getItems rebuilds the
        // items.
        fun activityCard() = checklist.getItems().single { it.title == StringResourceIds.ACTIVITY_RECOGNITION }
        // Before onboarding completes, no card shows an error, whatever is granted.
        assertTrue(checklist.getItems().none { it.showError })
        onboardingComplete = true
        // Once onboarding completes, the ungranted activity-recognition card shows an error.
        assertTrue(activityCard().showError)
        shadowOf(context).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION)
        // Granting the permission clears that card's error.
        assertFalse(activityCard().showError)
    }

    @Test
    fun locationOffAsksForTheSettingsAndLocationOnGoesOn() {
        // A real, set-up activity, so the helper can launch an intent-sender request that its
        // shadow records.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val continued = mutableListOf<PermissionState?>()
        // Records the state passed to each continueFlow call; other methods return null.
        val control = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(RequestPermissionsControl::class.java)) { _, method, args ->
            if (method.name == "continueFlow") continued += args[0] as PermissionState?
            null
        } as RequestPermissionsControl
        val locationManager = context.getSystemService(LocationManager::class.java)
        // With location switched off, the helper must ask for the settings instead of continuing.
        shadowOf(locationManager).setLocationEnabled(false)

        // The settings request launches through the activity with request code 33037 and leaves
        // continueFlow uncalled.
        LocationSettingsHelper(activity).requestLocationSettings(control, null, permissions)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(33037, shadowOf(activity).lastIntentSenderRequest.requestCode)
        assertEquals(emptyList<PermissionState?>(), continued)

        shadowOf(locationManager).setLocationEnabled(true)
        // Location and the GPS provider are both turned on before the second run.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        LocationSettingsHelper(activity).requestLocationSettings(control, null, permissions)
        shadowOf(Looper.getMainLooper()).idle()
        // Now continueFlow is called once, with the null state the helper was given.
        assertEquals(listOf<PermissionState?>(null), continued)
    }
}
