package start

import android.content.Intent
import android.net.ConnectivityManager
import android.os.PowerManager
import app.device.AppConfig
import app.device.DateUtils.formatIsoUtc
import app.device.PreferenceStore
import app.resources3.StringResourceIds
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * J1, AppStateViewModel from the program's start for the seed user "ann" (an active beacon policy): power-save
 * and offline snackbars, and no "beacon not seen" prompt for a beacon seen within the week.
 */
@RunWith(testsupport.AppRunner::class)
class AppStateFromStartTest {
    private val start = AppStart("ann")

    @After
    fun stop() = start.stop()

    @Test
    fun powerSaveShowsItsSnackbar() {
        start.launch()
        shadowOf(start.app.getSystemService(PowerManager::class.java)).setIsPowerSaveMode(true)
        start.app.sendBroadcast(Intent(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED))
        start.settle()
        assertTrue(start.texts().toString(), start.app.getString(StringResourceIds.powerSaveMessage) in start.texts())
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

    @Test
    fun aBeaconSeenInTheLastWeekGivesNoPrompt() {
        beaconLastSeen(daysAgo = 2)
        start.launch()
        assertFalse(start.dialogTexts().toString(), start.app.getString(StringResourceIds.beaconNotSeenTitle) in start.dialogTexts())
    }
}
