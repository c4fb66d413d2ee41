/*
 * Picks the policy period that covers a moment, and turns the review period that covers now into
 * analytics parameters. toDefaultParameters finds that review period by its index so that the
 * previous one's price change can be reported. It then combines the current cycle, timing figures
 * and completed-quarter count into FirebaseAnalyticsParams. When no review period covers now, it
 * returns default parameters.
 */
package com.quaravik.sensor.basedata.model

import com.quaravik.sensor.basedata.MessageSeverityLevel
import com.quaravik.sensor.basedata.toGregorianCalendar
import app.device.AppConfig
import app.device.DateUtils
import app.device.FirebaseAnalyticsParams
import java.util.GregorianCalendar
import java.util.concurrent.TimeUnit

// The period containing the present moment, or the last period if none does.
fun List<PolicyPeriod>.getCurrent(): PolicyPeriod = this.firstOrNull {
    // Both bounds are inclusive, and an empty list makes last() throw NoSuchElementException.
    it.dateFrom.toGregorianCalendar() <= GregorianCalendar() && it.dateTo.toGregorianCalendar() >= GregorianCalendar()
} ?: last()

// The period containing the given date, or the last period if none does.
fun List<PolicyPeriod>.getCurrent(dateInPeriod: String): PolicyPeriod = this.firstOrNull {
    // Throws only when the list is empty.
    it.dateFrom.toGregorianCalendar() <= dateInPeriod.toGregorianCalendar() && it.dateTo.toGregorianCalendar() >= dateInPeriod.toGregorianCalendar()
} ?: lastOrNull() ?: throw NoSuchElementException("No current period found")

fun PolicyPeriod.toDefaultParameters(): FirebaseAnalyticsParams {
    val currentPeriod = DateUtils.nowIsoWithOffset(AppConfig.locale)

    // Both bounds are exclusive, and they are compared as strings against the current time text.
    val currentReviewPeriodWithIndex = reviewPeriods
            .withIndex()
            .firstOrNull { it.value.dateFrom < currentPeriod && it.value.dateTo > currentPeriod }

    if (currentReviewPeriodWithIndex != null) {
        val currentReviewPeriod = currentReviewPeriodWithIndex.value
        val currentCycle = currentReviewPeriod.getCurrentCycle()
        val numberOfCompletedQuarters = getNumberOfCompletedQuarters(currentPeriod)
        val quarterDifference = DateUtils.millisBetween(currentReviewPeriod.dateFrom, currentReviewPeriod.dateTo)
        val timeElapsed = DateUtils.millisBetween(currentReviewPeriod.dateFrom, currentPeriod)
        // Gives whole days left, truncated and never negative: a 90-day review period that is 30.5
        // days in leaves 59.5 days, reported as 59.
        val timeRemaining = TimeUnit.MILLISECONDS.toDays(quarterDifference - timeElapsed).toInt().coerceAtLeast(0)
        // Stays null for the first review period, and a missing earlier priceChange becomes the
        // text "null".
        val previousQuarterPriceChange: String? = if (currentReviewPeriodWithIndex.index > 0) {
            reviewPeriods
                    .getOrNull(currentReviewPeriodWithIndex.index - 1)
                    ?.priceChange
                    .toString()
        } else null

        // Nullable values pass through toString, so a missing score, cycle or message count
        // appears as the text "null". Message positions 0 to 3 feed the acceleration, braking,
        // cornering and speeding severities.
        return FirebaseAnalyticsParams(
                overallScore = currentReviewPeriod.getCurrentCycle()?.score.toString(),
                latestSeverityAccel = severityOrdinal(currentCycle, 0).toString(),
                latestSeverityBraking = severityOrdinal(currentCycle, 1).toString(),
                latestSeverityCornering = severityOrdinal(currentCycle, 2).toString(),
                latestSeveritySpeeding = severityOrdinal(currentCycle, 3).toString(),
                quartersCompleted = numberOfCompletedQuarters.toString(),
                daysInCurrentQuarter = TimeUnit.MILLISECONDS.toDays(timeElapsed).toInt().toString(),
                daysToNextQuarter = timeRemaining.toString(),
                messageSetsInCurrentQuarter = currentCycle?.messages?.size.toString(),
                currentQuarterDrivingDistKm = currentCycle?.milesDriven.toString(),
                predictedAdjustment = currentCycle?.priceChange.toString(),
                previousAdjustment = previousQuarterPriceChange.toString()
        )
    }
    return FirebaseAnalyticsParams()
}


// Severity ordinal of the message at the given position of the cycle, or 0 if there is none.
private fun severityOrdinal(cycle: Cycle?, severityOrdinal: Int) =
        cycle?.messages?.getOrNull(severityOrdinal)?.severityLevel
                ?.let { MessageSeverityLevel.getOrdinalByName(it) } ?: 0
