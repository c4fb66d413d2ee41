package com.quaravik.sensor.basedata

import java.util.Date

/**
 * These are per-brand switches. The journey choice also depends on the policy type and the user's
 * partner.
 */
interface BrandConfigData {
    val useMileage: Boolean
    val cutOffDateMileage: Date?

    /**
     * Do we show heatmaps in the app.
     */
    fun showHeatmapsInApp(hasSensorPolicy: Boolean): Boolean
    /**
     * do we use journeys or mileage
     */
    fun useJourneys(isJourneyRecordingPolicy: Boolean, partnerForUser: String?): Boolean
}
