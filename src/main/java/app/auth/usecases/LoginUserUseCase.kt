/*
 * Signs a user in on the IO dispatcher, then on the main dispatcher runs a follow-up sync and
 * notifies the application if it is a SyncHost. Which sync steps run depends on brand
 * configuration and on whether a policy number is present. Sync failures are logged and never
 * change the login result.
 */
package app.auth.usecases

import android.app.Application
import brand.BrandConfig
import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.basedata.DriverManager
import com.quaravik.sensor.basedata.FeedbackDataSource
import com.quaravik.sensor.basedata.JourneyDataSource
import com.quaravik.sensor.basedata.LoginManager
import com.quaravik.sensor.basedata.MileageManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.AppLogger
import sync.SyncHost
import java.util.concurrent.CancellationException

class LoginUserUseCase(
    private val loginManager: LoginManager,
    private val authDataSource: AuthDataSource,
    private val brandConfig: BrandConfig,
    private val journeyDataSource: JourneyDataSource,
    private val driverManager: DriverManager,
    private val feedbackDataSource: FeedbackDataSource,
    private val mileageManager: MileageManager,
    private val application: Application
) {

    suspend fun login(
        username: String,
        password: String
    ): Boolean = withContext(Dispatchers.IO) {

        // Any exception from the login call is logged and counted as a failed login, so login
        // returns false instead of throwing.
        val success = try {
            loginManager.logIn(username, password)
        } catch (e: Exception) {
            AppLogger.e(e, "Login failed")
            false
        }

        // Sync and onLogin run only after a successful login, and onLogin runs after the sync
        // returns, even if the sync failed.
        withContext(Dispatchers.Main) {
            if (success) {
                performSync()
                // Let the application react once the user is logged in and synced
                (application as? SyncHost)?.onLogin()
            }
        }

        success
    }

    private suspend fun performSync() {
        try {
            if (brandConfig.useJourneys(
                    authDataSource.ownsActiveJourneyRecordingPolicy,
                    authDataSource.partnerName
                )
            ) {
                journeyDataSource.getAllSyncedJourneys()
            }

            // An empty policy number ends the sync here, so drivers and the feedback policy are
            // not fetched, though journeys may already have been.
            if (authDataSource.viewPolicyNumber.isEmpty()) {
                AppLogger.warn("Policy number is empty")
                return
            }

            driverManager.getAllDrivers()
            feedbackDataSource.getPolicy()
        } catch (e: CancellationException) {
            AppLogger.warn("Job was cancelled during sync: ${e.message}")
        } catch (e: Exception) {
            AppLogger.error("Unexpected error during sync: ${e.message}")
        }
    }
}
