package app.di2

import android.app.NotificationManager
import android.content.Context

/** The system's notification manager for this context. */
fun Context.notificationManager(): NotificationManager =
    getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
