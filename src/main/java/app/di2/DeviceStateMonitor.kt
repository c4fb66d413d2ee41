package app.di2

import android.content.Context
import androidx.work.WorkManager
import work.WorkScheduler

/** The WorkManager the app schedules its background jobs with. */
fun Context.deviceStateMonitor(): WorkScheduler = WorkManager.getInstance(this)

@JvmName("deviceStateMonitorOf")
fun deviceStateMonitor(context: Context): WorkScheduler = context.deviceStateMonitor()
