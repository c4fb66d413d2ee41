package work

import androidx.work.WorkManager

/** The app's background-job scheduler is androidx WorkManager. */
typealias WorkScheduler = WorkManager
