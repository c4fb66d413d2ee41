/*
 * Handles each incoming OneSignal remote notification. It forwards the notification to the push
 * handler, then uses the context to schedule background work, refresh the feedback policy and
 * start an upload of any pending journeys. Every dependency is fetched lazily from Koin on first
 * use, so the Koin graph must be started before the first notification arrives.
 */
package com.quaravik.sensor.app

import android.content.Context
import brand.BrandConfig
import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.basedata.FeedbackDataSource
import com.quaravik.sensor.logindata.UserAssociationDataSourceImpl
import com.daldevo.sensor.receiver.DoJourneyUploadReceiverScheduler
import com.onesignal.OSNotificationReceivedEvent
import com.onesignal.OneSignal
import app.device.Preferences
import app.journey.JourneyRepository
import androidx.work.WorkManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.AppLogger
import org.koin.core.component.KoinComponent
import app.mellalio.PushNotificationHandler

class PushNotificationReceivedImpl : OneSignal.OSRemoteNotificationReceivedHandler, KoinComponent {
    private val workManager: WorkManager by lazy { getKoin().get() }
    private val brandConfig: BrandConfig by lazy { getKoin().get() }
    private val preferenceUtil: Preferences by lazy { getKoin().get() }
    private val authDataSource: AuthDataSource by lazy { getKoin().get() }
    private val feedbackDataSource: FeedbackDataSource by lazy { getKoin().get() }
    private val silentPushManager: PushNotificationHandler by lazy { getKoin().get() }

    override fun remoteNotificationReceived(context: Context?, notificationReceivedEvent: OSNotificationReceivedEvent?) {
        AppLogger.info("Push notification received")

        // Either the event or its notification may be null, and only a non-null notification is
        // forwarded.
        val notification = notificationReceivedEvent?.notification
        if (notification != null) {
            silentPushManager.onPushReceived(notification)
        }

        // With a null context, none of the scheduling, policy or upload steps run. Only the
        // forwarding above has happened.
        context?.let {
            TaskScheduler.scheduleJobs(
                workManager,
                brandConfig,
                UserAssociationDataSourceImpl().ownsActiveJourneyRecordingPolicy(),
            )

            TaskScheduler.scheduleManualHeartbeat(preferenceUtil, workManager, 0)

            // The policy fetch runs on the IO dispatcher without blocking this callback, and its
            // result is discarded. The journey check below starts at once and does not wait for
            // it.
            CoroutineScope(Dispatchers.IO).launch {
                feedbackDataSource.getPolicy(false)
            }
            uploadJourneysIfRequired(context)
        }
    }

    /**
     * Pending journeys are read on the calling thread. An upload is enqueued with the current auth
     * token and partner name only when at least one journey is pending, so an empty list schedules
     * nothing.
     */
    fun uploadJourneysIfRequired(context: Context) {
        val journeyRepository = JourneyRepository()
        if (journeyRepository.getPendingJourneys().isNotEmpty()) {
            AppLogger.info("Will check for offline journeys")
            DoJourneyUploadReceiverScheduler.enqueue(
                context,
                authDataSource.authToken,
                authDataSource.partnerName,
            )
        }
    }
}
