/*
 * Declares the managers, data sources and device helpers that the data layer exposes, each as a
 * property.
 */
package com.quaravik.sensor.basedata

import app.device.PermissionChecks
import app.device.UserPermissionsChecker
import beacon.BeaconMonitor
import com.daldevo.sensor.services.SensorWakeController
import app.sensorlog.LogFileManager

interface DataModule {
    val startSensor: SensorWakeController
    val driverManager: DriverManager
    /**
     * This is the only mutable property, so any implementation must let it be replaced after
     * construction.
     */
    var oneSignalNotification: OneSignalManager
    val journeyDataSource: JourneyDataSource
    val feedbackDataSource: FeedbackDataSource
    val authDataSource: AuthDataSource
    val policyManager: PolicyManager
    val loginManager: LoginManager
    val quaravikBeaconApp: BeaconMonitor
    val userPermissionsChecker: UserPermissionsChecker
    val bluetoothManager: PermissionChecks
    val logFileManager: LogFileManager
    val mileageManager: MileageManager
}
