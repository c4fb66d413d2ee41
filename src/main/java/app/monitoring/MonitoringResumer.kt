/*
 * Restarts driving and beacon monitoring without waiting for authentication, then tells the login
 * manager the sensor is re-enabled. The confirmation runs only after the start call returns.
 */
package app.monitoring

import com.quaravik.sensor.basedata.LoginManager
import com.quaravik.sensor.basedata.SensorController
import logging.AppLogger

class MonitoringResumer(
    private val sensorController: SensorController,
    private val loginManager: LoginManager
) {
    
    suspend fun resumeMonitoring() {
        AppLogger.info("Starting monitoring from push notification")

        val waitForAuth = false
        sensorController.startDrivingAndBeaconMonitoring(waitForAuth)

        loginManager.confirmSensorReEnabled()
    }
}
