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
 * and offline snackbars, and the "beacon not seen" prompt whose confirm leads to the device screen.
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

    @Test
    fun aBeaconNotSeenForDaysPromptsAndLeadsToTheDeviceScreen() {
        val tenDaysAgo = (System.currentTimeMillis() - TimeUnit.DAYS.toMillis(10)).formatIsoUtc(AppConfig.locale)
        PreferenceStore(start.app).setPreference("com.quaravik.beacon.PREF_DEVICE_LAST_SEEN", tenDaysAgo)
        start.launch()
        val deviceTitle = start.app.getString(StringResourceIds.BEACON_TITLE_DEVICE_TYPE_3)
        assertTrue(start.dialogTexts().toString(), start.app.getString(StringResourceIds.beaconNotSeenTitle) in start.dialogTexts())
        assertFalse(start.texts().toString(), deviceTitle in start.texts())
        start.tap(start.app.getString(StringResourceIds.beaconNotSeenConfirm))
        assertTrue(start.texts().toString(), deviceTitle in start.texts())
    }
}
