/*
 * Runs a location service whose lifecycle callbacks are forwarded to an injected ServiceLifecycle,
 * while this class handles only the foreground notification. Each start command launches a
 * coroutine that fetches a sync or location notification from LocalNotificationFactory on the IO
 * scope and calls startForeground on the main thread. It then returns the handler's own start
 * result. The scope lasts as long as the service, and onDestroy cancels it before telling the
 * handler.
 */
package com.daldevo.sensor.services

import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION
import android.os.Binder
import android.os.Build
import android.os.IBinder
import com.quaravik.sensor.basedata.LocalNotificationFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.journey3.ServiceLifecycle
import logging.AppLogger
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class QuaravikLocationService : Service(), KoinComponent {

    /**
     * Koin resolves these lazily on first access, and onCreate touches this one first, so a
     * missing definition fails there rather than at construction.
     */
    private val foregroundHandler: ServiceLifecycle by inject()
    private val notificationFactory: LocalNotificationFactory by inject()
    /**
     * Each launched block catches its own exceptions, so a failed promotion does not cancel this
     * scope for later starts.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO)

    class LocationBinder : Binder()

    /**
     * Each bind returns a fresh LocationBinder with no members, so binding gives clients no handle
     * to this service.
     */
    override fun onBind(intent: Intent?): IBinder {
        return LocationBinder()
    }

    override fun onCreate() {
        super.onCreate()
        AppLogger.info("IN ON CREATE IN LOCATION SERVICE")
        foregroundHandler.onCreate(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent or an absent extra both give false and select the location notification.
        // startForeground runs only later on the main thread, after this method has returned.
        startForegroundNotification(intent?.getBooleanExtra(
            "IS_SYNCING", false) ?: false)
        return foregroundHandler.onStartCommand(this, intent, flags, startId)
    }

    override fun onDestroy() {
        AppLogger.info("Destroyed Location Service")
        // Cancelling first drops any startForeground still pending in a coroutine, and later calls
        // to either promotion method launch nothing.
        scope.cancel()
        foregroundHandler.onDestroy(this)
        super.onDestroy()
    }

    /*
    Moves the service to the foreground with the location service notification.
     */

    fun promoteToForeground() {
        scope.launch {
            try {
                val locationServiceNotificationUtil = notificationFactory.getLocationServiceNotificationUtil()

                // Post notification on the main thread
                withContext(Dispatchers.Main) {
                    // From API 29 on, the three-argument overload declares the location service
                    // type, and older releases use the untyped two-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        startForeground(
                            locationServiceNotificationUtil.notificationId,
                            locationServiceNotificationUtil.buildNotification(),
                            FOREGROUND_SERVICE_TYPE_LOCATION
                        )
                    } else {
                        startForeground(
                            locationServiceNotificationUtil.notificationId,
                            locationServiceNotificationUtil.buildNotification()
                        )
                    }
                }
            } catch (e: SecurityException) {
                // startForeground can throw SecurityException when the location type is not
                // permitted. Like other exceptions, it is only logged and not rethrown.
                AppLogger.error("Failed to move service to foreground: SecurityException occurred $e")
            } catch (e: Exception) {
                AppLogger.error("Failed to move service to foreground: Exception occurred $e")
            }
        }
    }


    /*
    Moves the service to the foreground, using the sync notification while syncing
    and the location service notification otherwise.
     */
    fun startForegroundNotification(isSyncing: Boolean) {
        scope.launch {
            try {
                // The location type is declared on API 29 and above for both choices, including
                // the sync notification.
                val notificationUtil = if (!isSyncing) {
                    notificationFactory.getLocationServiceNotificationUtil()
                } else {
                    notificationFactory.getSyncNotificationUtil()
                }

                // Post notification on the main thread
                withContext(Dispatchers.Main) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        startForeground(notificationUtil.notificationId,
                            notificationUtil.buildNotification(),
                            FOREGROUND_SERVICE_TYPE_LOCATION
                        )
                    } else {
                        startForeground(notificationUtil.notificationId,
                            notificationUtil.buildNotification()
                        )
                    }
                }
            } catch (e: SecurityException) {
                AppLogger.error("Failed to move service to foreground: SecurityException occurred $e")
            } catch (e: Exception) {
                AppLogger.error("Failed to move service to foreground: Exception occurred $e")
            }
        }
    }

    companion object
}
