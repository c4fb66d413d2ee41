/*
 * Reports the device-not-compatible screen to analytics when an analytics service is supplied.
 */
package login.ui

import androidx.lifecycle.ViewModel
import com.daldevo.abstractionsutils.utils.AnalyticsService

/**
 * navigator defaults to null, and then notifyDeviceNotCompatible does nothing.
 */
class DeviceCompatibilityViewModel(
    private val navigator: AnalyticsService? =
        null
) : ViewModel() {

    fun notifyDeviceNotCompatible() {
        navigator?.let {
            it.trackScreen(AnalyticsService.Screen.DeviceNotCompatible)
        }
    }
}
