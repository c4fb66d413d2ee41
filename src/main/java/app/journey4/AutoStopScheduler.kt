package app.journey4

import androidx.work.ExistingWorkPolicy

/** Schedules and cancels the automatic end of a journey (implemented by JourneyAutoStopScheduler). */
interface AutoStopScheduler {
    fun scheduleAutoStop(existingWorkPolicy: ExistingWorkPolicy)
    fun cancelAutoStop()
}
