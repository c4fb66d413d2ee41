/*
 * Converts one journey record from the API response into a JourneyObject, rewriting each timestamp
 * along the way. JourneyResponse keeps the fields under their wire names. toRealmObject copies
 * them across one by one, passing StartedAt, EndedAt and CreatedOn through processTimeValue.
 */
package com.quaravik.sensor.basedata.apidata

import android.location.Location
import app.device.AppConfig
import app.device.DateUtils
import com.daldevo.abstractionsutils.models.JourneyObject
import kotlinx.serialization.Serializable

@Serializable
class JourneyApiClasses {
    data class JourneyResponse(
        val DeviceId: Int,
        val StartedAt: String,
        val EndedAt: String,
        val PolicyNumber: String,
        val Distance: Float,
        val ManualCategorisation: String,
        val CreatedOn: String,
        val AutoStopped: Boolean?,
        val JourneyId: String,
        val ProcessingStatus: Int
    ) {
        /**
         * Each time string must match the millisecond pattern with a literal Z. The parsed date is
         * reformatted with formatIsoUtc under AppConfig.locale, so stored times follow that
         * helper's format rather than the raw string.
         */
        private fun processTimeValue(time: String): String {
            return with(DateUtils) { parseDate(time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").time.formatIsoUtc(AppConfig.locale) }
        }

        fun toRealmObject(): JourneyObject {
            // Placeholder locations; the API response carries no coordinates
            val start = Location("journey_api").apply {
                latitude = 0.0
                longitude = 0.0
            }
            val endLocation = Location("journey_api").apply {
                latitude = 0.0
                longitude = 0.0
            }

            return JourneyObject().apply {
                deviceID = DeviceId
                startedAt = processTimeValue(StartedAt)
                endedAt = processTimeValue(EndedAt)
                policyNumber = PolicyNumber
                distance = Distance
                manualCategorisation = ManualCategorisation
                // A null AutoStopped is stored as false, so after conversion an absent flag and an
                // explicit false look the same.
                autoStopped = AutoStopped ?: false
                journeyId = JourneyId
                createdOn = processTimeValue(CreatedOn)
                processingStatus = ProcessingStatus
            }
        }
    }
}
