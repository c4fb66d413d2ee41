/*
 * Switches sensor tracking on and off by coordinating the sensor controller, permission observers,
 * notifications and scheduled background jobs. Turning on starts the sensor, registers observers
 * and schedules jobs. Turning off stops recording, removes observers and the recording
 * notification, then cancels jobs. The Context comes lazily from Koin through appContext.
 */
package app.sensor2

import android.content.Context
import androidx.work.WorkManager
import brand.BrandConfig
import app.device.NotificationSender
import app.device.TrackingController
import app.journey4.PermissionChangeManager
import logging.AppLogger
import com.quaravik.sensor.app.RegisterDeviceWorker
import com.quaravik.sensor.app.TaskScheduler
import com.quaravik.sensor.basedata.LocalNotificationFactory
import com.quaravik.sensor.basedata.SensorController
import com.daldevo.abstractionsutils.models.JourneyStatus
import com.daldevo.sensor.services.JourneyUpdater
import com.daldevo.sensor.services.SensorWakeController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

@Suppress("TooManyFunctions")
class SensorComponentsManager(
  private val sensorController: SensorController,
  private val permissionChangeManager: PermissionChangeManager,
  private val startSensor: SensorWakeController,
  private val localNotificationHub: NotificationSender,
  private val localNotificationFactory: LocalNotificationFactory,
  private val geofenceService: JourneyUpdater,
  private val brandConfig: BrandConfig,
  private val workManager: WorkManager,
  private val journeyStatus: JourneyStatus
) : TrackingController, KoinComponent {

  /**
   * The Koin lookup happens only on the first read of appContext, so a Context must be registered
   * by then.
   */
  private val appContextLazy = inject<Context>()

  private fun setupSensorObservers() {
    permissionChangeManager.setupObservers()
  }

  private fun stopSensorRecording() = sensorController.stopRecording()

  private fun removeObserversAndNotification() {
    permissionChangeManager.removeObservers()
    localNotificationHub
        .cancelNotification(localNotificationFactory.getJourneyRecordingNotificationUtil())
  }

  /**
   * Recording stops before observers and the notification are removed. Job cancellation is the
   * first step that reads appContext.
   */
  override fun turnOffSensorComponents() {
    AppLogger.info("turnOffSensorComponents part one")
    stopSensorRecording()
    AppLogger.info("turnOffSensorComponents part two")
    removeObserversAndNotification()
    TaskScheduler.cancelAllJobs(appContext)
    RegisterDeviceWorker.cancelJobs(appContext)
  }

  /**
   * Runs the full teardown of turnOffSensorComponents() first, so the not-logged-in notification is queued only
   * after everything is off.
   */
  override fun turnOffAndRemindToLogIn() {
    turnOffSensorComponents()
    localNotificationHub
        .sendNowOrLater(localNotificationFactory.getUserNotLoggedInNotificationUtil())
  }

  override fun isRunning(): Boolean = startSensor.isSensorRunning()

  /**
   * Any pending not-logged-in job and notification is always cleared. Observers are set up again
   * only when display is true, and nothing here removes them when it is false.
   */
  override fun setSuspended(display: Boolean) {
    TaskScheduler.cancelNotLoggedInJobs(appContext)
    localNotificationHub
        .cancelNotification(localNotificationFactory.getUserNotLoggedInNotificationUtil())
    if (display) setupSensorObservers()
  }

  override fun turnOnSensorComponents(inBackground: Boolean) {
    // Does nothing while a journey is in progress, so calls made during a journey neither restart
    // sensors nor reschedule jobs.
    if (!journeyStatus.isJourneyInProgress) {
      AppLogger.info("turnOnSensorComponents inBackground: $inBackground")
      startSensorComponents(inBackground)
      setupSensorObservers()
      TaskScheduler.scheduleJobs(workManager, brandConfig, true)
    }
  }

  val appContext: Context get() = appContextLazy.value

  fun startSensorComponents(inBackground: Boolean) {
    // If the journey is stale at the current time, both the sensor start and the geofence refresh
    // are skipped.
    if (!startSensor.isJourneyStale(System.currentTimeMillis())) {
      startSensor.startSensorIfRequired(inBackground)
      // The method returns before the geofence update finishes.
      appScope.launch {
        AppLogger.debug("calling geofenceService.updateForLastDeviceLocation")
        geofenceService.updateForLastDeviceLocation()
      }
    }
  }

  /**
   * The getter builds a new scope on each access.
   */
  private val appScope get() = CoroutineScope(Dispatchers.IO)
}
