package start

import android.content.Intent
import android.net.ConnectivityManager
import android.os.PowerManager
import app.device.AppConfig
import app.device.DateUtils.formatIsoUtc
import app.device.PreferenceStore
import app.resources3.StringResourceIds
import com.quaravik.sensor.basedata.AuthDataSource
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * AppStateViewModel from the program's start for the seed user "ann" (an active beacon policy): power-save
 * and offline snackbars, and the "beacon not seen" prompt as the app opens (only after more than a week, and only on a
 * phone ready to record: missing permissions take precedence) whose confirm leads to the device screen.
 */
@RunWith(testsupport.AppRunner::class)
class AppStateFromStartTest {
    private val start = AppStart("ann")

    @After
    fun stop() = start.stop()

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun powerSaveShowsItsSnackbar() {
        start.launch()
        shadowOf(start.app.getSystemService(PowerManager::class.java)).setIsPowerSaveMode(true)
        start.app.sendBroadcast(Intent(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED))
        start.settle()
        val message = start.app.getString(StringResourceIds.powerSaveMessage)
        assertTrue(start.texts().toString(), message in start.texts())
        // The message reads on the snackbar: its letters stand out from the snackbar's surface.
        assertTrue(start.contrastUnder(message) > 100)
    }

    @Test
    fun losingTheInternetShowsItsSnackbar() {
        start.launch()
        val connectivity = start.app.getSystemService(ConnectivityManager::class.java)
        val network = connectivity.activeNetwork
        shadowOf(connectivity).setNetworkCapabilities(network, ShadowNetworkCapabilities.newInstance())
        shadowOf(connectivity).networkCallbacks.forEach { it.onLost(network!!) }
        start.settle()
        assertTrue(start.texts().toString(), start.app.getString(StringResourceIds.noInternetMessage) in start.texts())
    }

    private fun beaconLastSeen(daysAgo: Long) = PreferenceStore(start.app).setPreference("com.quaravik.beacon.PREF_DEVICE_LAST_SEEN",
        (System.currentTimeMillis() - TimeUnit.DAYS.toMillis(daysAgo)).formatIsoUtc(AppConfig.locale))

    /** The phone ready to record registers with the stand-in (which answers the beacon's last sighting) at the first
     * start; the beacon is then last seen [daysAgo] days back when ann opens the app again. */
    private fun reopenedWithBeaconLastSeen(daysAgo: Long) {
        start.phoneReady().launch()
        assertTrue(waitFor { GlobalContext.get().get<AuthDataSource>().hasValidDeviceId })
        beaconLastSeen(daysAgo)
        start.reopen()
    }

    @Test
    fun aBeaconNotSeenForDaysPromptsAndLeadsToTheDeviceScreen() {
        reopenedWithBeaconLastSeen(daysAgo = 10)
        val deviceTitle = start.app.getString(StringResourceIds.BEACON_TITLE_DEVICE_TYPE_3)
        assertTrue(start.dialogTexts().toString(), waitFor { start.app.getString(StringResourceIds.beaconNotSeenTitle) in start.dialogTexts() })
        assertFalse(start.texts().toString(), deviceTitle in start.texts())
        start.tapInDialog(start.app.getString(StringResourceIds.beaconNotSeenConfirm))
        assertTrue(start.texts().toString(), deviceTitle in start.texts())
    }

    @Test
    fun aBeaconSeenInTheLastWeekGivesNoPrompt() {
        reopenedWithBeaconLastSeen(daysAgo = 2)
        assertFalse(start.dialogTexts().toString(), start.app.getString(StringResourceIds.beaconNotSeenTitle) in start.dialogTexts())
    }

    @Test
    fun aPhoneNotReadyToRecordGetsNoBeaconPrompt() {
        beaconLastSeen(daysAgo = 10)
        start.launch()
        assertFalse(start.dialogTexts().toString(), start.app.getString(StringResourceIds.beaconNotSeenTitle) in start.dialogTexts())
    }
}
