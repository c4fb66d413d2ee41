/*
 * Builds a reminder notification and the WorkManager requests that run `NotificationScheduler` to
 * show it. Each request carries only the identifier's name as input data, and `fromInputData`
 * turns that name back into a `NotificationType`, so the two key strings must stay equal. Periodic
 * requests are tagged with `followUpTag` and one-time requests with `initialTag`, both derived
 * from the identifier. `buildNotification` registers the shared channel before building, and its
 * tap action opens the intent given at construction or, when that is null, the one from
 * `RestartIntentFactory`.
 */
package com.daldevo.abstractionsutils.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import androidx.work.BackoffPolicy
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import app.device.NotificationType
import app.device.PermissionGroup
import app.device.RestartIntentFactory
import java.util.concurrent.TimeUnit

/**
 * Builds the reminder notification and the WorkManager requests that show it. A delay or
 * period of -1, the default, counts as not set.
 */
class ReminderNotifier(
    val identifier: NotificationType,
    private val context: Context,
    intent: Intent? = null,
    private val intentUtils: RestartIntentFactory,
    private val notificationMessage: String,
    private val notificationTitle: String,
    private val smallIcon: Int,
    val notificationId: Int = 1234,
    private val autoCancel: Boolean = true,
    private val ongoing: Boolean = false,
    val group: PermissionGroup,
    private val silent: Boolean = false,
    private val notificationManager: NotificationManager,
    private val delay: Long = -1,
    private val period: Long = -1,
    private val timeUnit: TimeUnit = TimeUnit.HOURS,
    )
    {
    /**
     * Only a positive period counts, so the default -1, zero and any negative value all give
     * false.
     */
    val isPeriodic: Boolean
        get() = period > 0

    /**
     * True for a positive period or a positive delay; with both left at -1 the reminder is not
     * scheduled.
     */
    val isScheduled: Boolean
        get() = isPeriodic || delay > 0

    /**
     * Resolved once during construction; constructor properties such as `intentUtils` and
     * `identifier` are already set when this initializer calls `createIntent`.
     */
    private val intent: Intent = intent ?: createIntent()

    companion object {
        fun fromInputData(inputData: Data): NotificationType {
            // The key must match the one written by `buildInputData`. A missing key throws
            // `NullPointerException`, and a name with no matching constant makes `valueOf` throw
            // `IllegalArgumentException`.
            val identifierString = inputData.getString("notificationIdentifierString")!!
            return NotificationType.valueOf(identifierString)
        }
    }

    /**
     * For an identifier named X this is "X_FOLLOW_UP_TAG", so every periodic request for one
     * identifier shares a single tag.
     */
    val followUpTag: String
        get() = "${identifier.name}_FOLLOW_UP_TAG"

    val initialTag: String
        get() = "${identifier.name}_INITIAL_TAG"

    /**
     * Every notifier shares the "quaravik_channel" id. Android keeps the importance and vibration
     * of an existing channel and only updates its name and description.
     */
    private fun createChannel(silent: Boolean): NotificationChannel {
        // The importance is always high; `silent` only decides whether vibration is switched on,
        // and badges are always off.
        return NotificationChannel(
            "quaravik_channel",
            notificationTitle,
            NotificationManager.IMPORTANCE_HIGH
        ).apply {
            description = notificationMessage
            lockscreenVisibility = NotificationCompat.VISIBILITY_PUBLIC
            enableLights(true)
            if (!silent) {
                enableVibration(true)
            }
            setShowBadge(false)
        }
    }

    /**
     * Tagged with `followUpTag` and given the same input data as the one-time request, so the
     * worker gets the identifier in both cases.
     */
    fun buildPeriodicRequest(): PeriodicWorkRequest {
        // period and delay are passed with timeUnit, so they count in that unit. With
        // the default HOURS, a period of 24 repeats daily. On failure, retries start at 2 minutes
        // and double.
        return PeriodicWorkRequest.Builder(
            NotificationScheduler::class.java,
            period,
            timeUnit,
            0L, timeUnit
        )
            .setInitialDelay(delay, timeUnit)
            .setInputData(buildInputData())
            .addTag(followUpTag)
            .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 2L, TimeUnit.MINUTES)
            .build()
    }

    /**
     * Runs `NotificationScheduler` once after `delay` in `timeUnit`; for example, 3 with HOURS
     * waits three hours. Retries use the same 2-minute exponential backoff as the periodic
     * request.
     */
    fun buildOneTimeRequest(): OneTimeWorkRequest {
        return OneTimeWorkRequest.Builder(NotificationScheduler::class.java)
            .setInitialDelay(delay, timeUnit)
            .addTag(initialTag)
            .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 2L, TimeUnit.MINUTES)
            .setInputData(buildInputData())
            .build()
    }

    /**
     * Only the identifier name is sent, so no title, message or other setting of this notifier
     * reaches the worker through its input.
     */
    fun buildInputData(): Data {
        return Data.Builder()
            .putString("notificationIdentifierString", identifier.name)
            .build()
    }

    fun buildNotification(): Notification {
        // The channel is registered on every build, so the "quaravik_channel" id passed to the
        // builder below exists the first time it is used.
        notificationManager.createNotificationChannel(createChannel(silent))
        val builder = NotificationCompat.Builder(context, "quaravik_channel")
            .setSmallIcon(smallIcon)
            .setContentTitle(notificationTitle)
            .setContentText(notificationMessage)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(autoCancel)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setStyle(NotificationCompat.BigTextStyle())
            .setOngoing(ongoing)
            .setSilent(true)

        // The builder starts silent, and only non-silent notifiers switch sound back on. They also
        // add a vibration pattern (wait 500 ms, buzz 500 ms, wait 500 ms) and a red accent colour.
        if (!silent) {
            builder.setVibrate(longArrayOf(500, 500, 500))
            builder.setSilent(false)
            builder.setColor(Color.RED)
        }

        val stackBuilder = TaskStackBuilder.create(context).apply {
            // Puts the target's declared parent activities beneath it, so tapping the notification
            // opens the target with a back stack.
            addNextIntentWithParentStack(intent)
        }

        // With request code 0 and `FLAG_UPDATE_CURRENT`, notifiers whose intents differ only in
        // extras share one `PendingIntent`, and the latest build's extras replace earlier ones.
        // `FLAG_IMMUTABLE` keeps the sent intent from being altered.
        builder.setContentIntent(
            stackBuilder.getPendingIntent(
                0,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        )

        return builder.build()
    }

    fun createIntent(): Intent {
        // Passes the identifier name and true to the factory; a null result throws
        // `NullPointerException` here, and so does construction when no intent was given.
        return intentUtils.createRestartIntent(identifier.name, true)!!
    }
}
