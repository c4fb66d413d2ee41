/*
 * Runs as a WorkManager coroutine worker that reads a reminder type from its input data. It asks
 * the injected notification factory for a matching notification and sends it at once.
 */
package com.daldevo.abstractionsutils.utils

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.quaravik.sensor.basedata.LocalNotificationFactory
import app.device.NotificationSender
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class NotificationScheduler(
    appContext: Context,
    params: WorkerParameters

) : CoroutineWorker(appContext, params), KoinComponent {

    private val notificationSender: NotificationSender by inject()
    private val notificationFactory: LocalNotificationFactory by inject()

    override suspend fun doWork(): ListenableWorker.Result {
        val type = ReminderNotifier.fromInputData(inputData)
        val notificationUtilToSchedule = notificationFactory.getNotificationUtilToSchedule(type)

        // When the factory returns null, nothing is sent, but the work still reports success, so
        // WorkManager does not retry it.
        if (notificationUtilToSchedule != null) {
            notificationSender.sendNow(notificationUtilToSchedule)
        }

        return ListenableWorker.Result.success()
    }
}
