/*
 * Sends a new-beacon request to a scheduled background job rather than doing the work inline.
 */
package app.beacon.usecases

import android.content.Context
import com.quaravik.sensor.beacon.NewBeaconTaskScheduler

class RequestNewBeaconUseCase(private val context : Context) {
    fun requestNewBeacon() {
            NewBeaconTaskScheduler.scheduleBeaconJob(context)
    }
}
