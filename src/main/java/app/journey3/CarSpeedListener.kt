package app.journey3

import app.device.AppConfig
import app.device.DateUtils
import com.daldevo.sensor.services.SpeedTracker

interface CarSpeedListener {
    /**
     * The timestamp defaults to the current time in ISO UTC.
     */
    fun onUserMovedAtCarSpeed(tracker: SpeedTracker, timestamp: String = with(DateUtils) { System.currentTimeMillis().formatIsoUtc(AppConfig.locale) })
}
