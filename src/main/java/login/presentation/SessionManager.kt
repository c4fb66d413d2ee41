/*
 * Switches the active auth environment and, if an environment was already set, marks the next
 * login as initial and logs out through the Application, which is cast to SyncHost.
 */
package login.presentation

import android.app.Application
import app.device.PreferenceStore
import com.quaravik.sensor.basedata.AuthDataSource
import sync.SyncHost
import logging.AppLogger

class SessionManager(
    private val authDataSource: AuthDataSource,
    private val application: Application,
    private val prefUtil: PreferenceStore,
) {
    fun setEnvironment(username: String?, url: String?) {
        // A null or empty username or url leaves everything unchanged.
        if (!username.isNullOrEmpty() && !url.isNullOrEmpty()) {
            // Read before setCurrentEnvironment, so it reflects the previous environment.
            val notSet = authDataSource.environment.length > 0
            authDataSource.setCurrentEnvironment(username, url)
            // An environment was already active, so the current session is ended.
            if (notSet) {
                if (application.applicationContext != null) {
                    prefUtil.setBooleanPreference("INITIAL_LOGIN", true)
                }
                AppLogger.log("User requested logout")
                (application as SyncHost).logout(true, null)
            }
        }
    }
}
