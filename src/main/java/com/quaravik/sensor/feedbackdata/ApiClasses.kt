/*
 * Holds a tree of immutable data classes nested in one wrapper class: a FeedbackResponse owns
 * policy periods, each policy period owns review periods, and each review period owns cycles,
 * whose messages point to a Link, while HeatmapPoint stands apart. Timestamps stay as unparsed
 * strings, so any ordering or date math falls to callers.
 */
package com.quaravik.sensor.feedbackdata

class ApiClasses {
    /**
     * Because several properties are Arrays, the generated equals and hashCode compare those
     * arrays by reference, so two responses with equal contents but distinct arrays are not equal.
     */
    data class FeedbackResponse (
        val policyPeriods: Array<PolicyPeriod>,
        val policyNumber: String,
        val firstName: String,
        val surname: String,
        val customerNumber: Int,
        val externalCustomerId: String?,
        val status: Int,
        val start: String,
        val end: String,
        val adjustmentProfilePeriodBounds: Array<AdjustmentPeriodBounds>?,
        val beacon: String,
        val deviceLastSeen: String?,
        val deviceId: Long,
        val policyDeviceType: Int?
    )

    data class AdjustmentPeriodBounds (
        val validFrom: String,
        val validTo: String,
        val maxAp: Double,
        val maxRp: Double
    )

    data class PolicyPeriod (
        val reviewPeriods: Array<ReviewPeriod>,
        val start: String,
        val end: String
    )

    /**
     * Finalized scores are nullable, so readers must handle a period with no behaviour or
     * adjustment result yet.
     */
    data class ReviewPeriod (
        val cycles: Array<Cycle>,
        val from: String,
        val to: String,
        val periodNumber: Int,
        val periodType: Int,
        val finalizedBehaviourScore: BehaviourScore?,
        val finalizedAdjustmentScore: AdjustmentScore?
    )

    data class BehaviourScore (
        val behaviourScore: Int,
        val calculatedOn: String,
        val status: Int
    )

    data class AdjustmentScore (
        val adjustmentAmount: Double,
        val adjustmentType: String,
        val calculatedOn: String,
        val status: Int
    )

    data class Cycle (
        val messages: Array<Message>,
        val distractedDrivingMessages: Array<MessageDistractedDriving>,
        val score: BehaviourScore?,
        val adjustment: AdjustmentScore?,
        val from: String,
        val to: String,
        val milesDriven: Double,  //  miles driven
        val released: String
    )

    data class Message (
        val id: Int,
        val isHeatmapAvailable: Boolean,
        val category: String,
        val categoryLevel: Int,
        val value: String,
        val link: Link
    )

    data class MessageDistractedDriving (
        val category: String,
        val duration: Long
    )

    data class Link (
        val url: String?,
        val urlLabel: String?
    )

    /**
     * With no array or nullable property here, the generated equals compares every field by value.
     */
    data class HeatmapPoint (
        val Lat: Double,
        val Long: Double,
        val EventStart: String,
        val EventEnd: String
    )

}
