/*
 * Keeps the current journey status as an Int preference under AppConfig.currentJourneyStatusKey
 * and derives every view from it. Each getter reads the preference again, so nothing is cached,
 * and a write from setJourneyStatus shows on the next read. setJourneyStatus logs the old and new
 * labels to Analytics before it writes.
 */
package com.daldevo.abstractionsutils.models

import analytics.Analytics
import app.device.AppConfig
import app.device.Preferences

class JourneyStatusImpl(private val preferenceUtil: Preferences) : JourneyStatus {

    override val description: String
        get() = toString(journeyStatusFlag)

    override val isJourneyActive: Boolean
        get() = journeyStatusFlag == ACTIVE

    override val isJourneyInProgress: Boolean
        get() {
            // Covers both ACTIVE (1) and PAUSED (2). FINISHED and INACTIVE are not in progress.
            return (journeyStatusFlag == ACTIVE || journeyStatusFlag == PAUSED)
        }

    override val isJourneyPaused: Boolean
        get() = journeyStatusFlag == PAUSED

    override val journeyStatusFlag: Int
        get() {
            // Returns INACTIVE (4) when nothing has been stored yet.
            val stat = preferenceUtil.getPreference(AppConfig.currentJourneyStatusKey, INACTIVE, false)

            return stat
        }

    override fun setJourneyStatus(status: Int) {
        // This must be read before setPreference so it captures the old status. Reading it after
        // the write would log the new status twice.
        val previousJourneyStatus = description
        val nextJourneyStatus = toString(status)

        val message = "Change journey status from $previousJourneyStatus to $nextJourneyStatus "

        Analytics.log(
                message,
                linkedMapOf(
                        "previous status" to previousJourneyStatus,
                        "new status" to nextJourneyStatus

                ))

        // The value is stored without any check, so a status of 7 is saved and later reads back as
        // "Unknown".
        preferenceUtil.setPreference(AppConfig.currentJourneyStatusKey, status, false)

    }

    override fun toString(flagValue: Int): String {
        return when (flagValue) {
            ACTIVE -> "ACTIVE"
            PAUSED -> "PAUSED"
            INACTIVE -> "INACTIVE"
            FINISHED -> "FINISHED"
            else -> "Unknown"
        }

    }

    /**
     * INACTIVE is 4, not 0, and it is the default when no preference exists.
     */
    companion object {
        const val ACTIVE = 1
        const val PAUSED = 2
        const val FINISHED = 3
        const val INACTIVE = 4
    }
}
