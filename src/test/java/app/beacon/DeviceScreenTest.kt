/*
 * Checks, under Robolectric, which body text the beacon presenter puts on its main card for a
 * beacon last seen eight days ago, and which title the find-your-device dialog shows after a
 * search. Each case builds its own presenter from dynamic proxies that answer interface methods by
 * name with fixed values, so the presenter and its use cases all read the tracker, auth and
 * ranging answers set up here. The find test must start scanning and drain the main looper before
 * pressing find, then advance the looper clock ten seconds so the search ends before the title is
 * read.
 */
package app.beacon

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.beacon.usecases.BeaconScreenUseCases
import app.beacon.usecases.RegisterBeaconUseCase
import app.beacon.usecases.RequestNewBeaconUseCase
import app.device.StringResources
import app.resources3.StringResourceIds
import app.theme.SeverityPalette
import beacon.BeaconConfig
import beacon.BeaconTracker
import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.basedata.BeaconRangeState
import com.quaravik.sensor.basedata.BeaconRangingController
import com.quaravik.sensor.basedata.BeaconState
import com.quaravik.sensor.basedata.usecases.GetBeaconIdUseCase
import com.quaravik.sensor.feedbackdata.domain.usecase.GetPolicyUseCase
import io.reactivex.Observable
import java.time.Duration
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testsupport.noOp

/** The device screen's card for a beacon unseen for a week, as BeaconPresenter picks it (the new-beacon request: DeviceFromStartTest). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeviceScreenTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Builds a proxy for interface T. A call returns the value paired with the method's name,
     * matched by name alone whatever its arguments. An unlisted method returns false when its
     * return type is a primitive boolean, and null otherwise. Null cannot unbox to another
     * primitive, so every Int or Long getter the code under test reads must be listed.
     */
    private inline fun <reified T> answering(vararg answers: Pair<String, Any>): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ ->
            answers.toMap()[method.name] ?: if (method.returnType == Boolean::class.javaPrimitiveType) false else null
        } as T

    /** A beacon-policy user (device type 3) whose beacon is ranged in [status]; a scan finds [scanned]. */
    private fun presenter(
        status: BeaconRangeState,
        tracker: BeaconTracker = answering("getLastState" to BeaconConfig(7), "getLastSeenTime" to 0L),
        scanned: Set<BeaconConfig> = emptySet()
    ): BeaconPresenter {
        val auth = answering<AuthDataSource>("getDeviceType" to 3)
        // The ranging proxy reports the beacon with major 7 in the given state, and any scan emits
        // the one set passed as scanned as a single RxJava item.
        val ranging = answering<BeaconRangingController>(
            "getBeaconState" to BeaconState(status, 7), "scanForNearbyBeacons" to Observable.just(scanned)
        )
        // The same auth, tracker and ranging proxies feed both the use cases and the presenter, so
        // the screen and its use cases read one consistent setup.
        val useCases = BeaconScreenUseCases(
            RegisterBeaconUseCase(app, auth, tracker, ranging), GetBeaconIdUseCase(noOp(), auth),
            RequestNewBeaconUseCase(app), GetPolicyUseCase(noOp(), auth)
        )
        return BeaconPresenter(useCases, tracker, ranging, noOp(), auth, StringResources(app), SeverityPalette, noOp())
    }

    /** Not seen for 8 days; [count] scan periods since, with the phone restarted or not. */
    private fun cardAfterEightDays(count: Int, restarted: Boolean) = presenter(
        BeaconRangeState.INACTIVE,
        answering(
            "getLastSeenTime" to 8 * 86_400_000L, "getScanPeriodCount" to count, "isPhoneRestarted" to restarted, "getNewBeaconRequestedAt" to "",
            "getLastSeenDate" to "2026-01-01T00:00:00Z", "getLastState" to BeaconConfig(7)
        )
    ).mainCardStateFlow.value!!.deviceScreenBody

    @Test
    fun aBeaconUnseenForAWeekAsksForAScanThenARestart() {
        // Zero scan periods since the beacon was last seen gives the not-scanned body. One period
        // without a restart moves on to the phone-not-restarted body.
        assertEquals(StringResourceIds.deviceNotScannedBody, cardAfterEightDays(0, false))
        assertEquals(StringResourceIds.devicePhoneNotRestartedBody, cardAfterEightDays(1, false))
    }

    /** Find your device: after the 10 s search the dialog says found only when the registered beacon (major 7) was scanned. */
    @Test
    fun findYourDeviceSaysFoundOnlyWhenTheRegisteredBeaconWasScanned() {
        fun titleAfterSearch(scanned: Set<BeaconConfig>): String {
            val tracker = answering<BeaconTracker>(
                "getLastState" to BeaconConfig(7), "getLastSeenTime" to 0L, "getScanPeriodCount" to 0, "getNewBeaconRequestedAt" to "", "getLastSeenDate" to "2026-01-01T00:00:00Z"
            )
            val presenter = presenter(BeaconRangeState.ACTIVE, tracker, scanned)
            presenter.onEvent(DeviceListAction.StartScanningForDevice)
            // Runs whatever the scan start posted to the main thread before the find press
            // arrives.
            shadowOf(Looper.getMainLooper()).idle()
            presenter.onEvent(DeviceListAction.FindYourDevicePressed)
            // Advances Robolectric's main-looper clock by ten seconds, so the search's delayed
            // work runs without waiting in real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
            // The flow is read synchronously, so the title is whatever the last update before this
            // point left.
            return presenter.screenStateFlow.value.title
        }
        val strings = StringResources(app)
        // Expected titles come from the same StringResources the presenter is given, so the
        // comparison does not depend on the resource text. Only a scan containing major 7, the
        // major the tracker's getLastState returns, yields the found title.
        assertEquals(strings.getStringResource(StringResourceIds.beaconFoundTitle), titleAfterSearch(setOf(BeaconConfig(7))))
        assertEquals(strings.getStringResource(StringResourceIds.beaconNotFoundTitle), titleAfterSearch(emptySet()))
    }
}
