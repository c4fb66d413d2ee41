package app.device

import android.app.ActivityManager
import android.content.Context

class ActivityServiceChecker(private val context: Context) : ServiceRunningCheck {
    /**
     * Checks if a service is running by iterating through all running services
     * on the device and comparing their class names to the [serviceClass] provided.
     */
    @Suppress("DEPRECATION")
    override fun isServiceRunning(serviceClass: Class<*>): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Integer.MAX_VALUE asks for every running service. Matching uses the class name only, so
        // a service with the same class name in another app's process also returns true.
        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) {
                return true
            }
        }
        return false
    }
}
