/*
 * Fetches a beacon ID result for the fixed beaconKey through LoginManager and keeps the latest
 * result in a field before returning it.
 */
package app.di2

import com.quaravik.sensor.basedata.LoginManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import util.result.Result

class BeaconIdProvider(private val loginManager: LoginManager, private val beaconKey: Int) {
    private lateinit var beaconIdResult: Result

    suspend fun fetchBeaconId(): Result {
        // The blocking LoginManager call runs on the IO dispatcher.
        withContext(Dispatchers.IO) {
            beaconIdResult = loginManager.getBeaconIdCoroutine(beaconKey)
        }
        return beaconIdResult
    }

}
