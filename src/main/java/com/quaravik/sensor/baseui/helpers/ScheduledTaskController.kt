package com.quaravik.sensor.baseui.helpers

/** Schedules the app's background tasks (implemented by FeedbackApp). */
interface ScheduledTaskController {
    fun scheduleWithDelay(attempt: Int, delayInSeconds: Long)
}
