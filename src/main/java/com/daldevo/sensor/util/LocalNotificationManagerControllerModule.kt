package com.daldevo.sensor.util

import app.journey4.PermissionChangeManager

/** Gives the watcher behind the permission notifications (implemented by FeedbackApp). */
interface LocalNotificationManagerControllerModule {
    fun getNotificationManagerController(): PermissionChangeManager
}
