/*
 * Carries twelve analytics values as strings and copies them into an Android Bundle, one putString
 * per property under a snake_case key. Every property defaults to the literal text "null" rather
 * than a Kotlin null, so an omitted value still appears in the bundle as that string.
 */
package app.device

import android.os.Bundle

data class FirebaseAnalyticsParams(
    private val overallScore: String = "null",
    private val latestSeverityAccel: String = "null",
    private val latestSeverityBraking: String = "null",
    private val latestSeverityCornering: String = "null",
    private val latestSeveritySpeeding: String = "null",
    private val quartersCompleted: String = "null",
    private val daysInCurrentQuarter: String = "null",
    private val daysToNextQuarter: String = "null",
    private val messageSetsInCurrentQuarter: String = "null",
    private val currentQuarterDrivingDistKm: String = "null",
    private val predictedAdjustment: String = "null",
    private val previousAdjustment: String = "null"
) {
    /**
     * Builds a new Bundle on each call. The key strings here are the only mapping from properties
     * to bundle keys, so changing one changes what readers of the bundle see.
     */
    fun toBundle(): Bundle {
        return Bundle().apply {
            putString("overall_score", overallScore)
            putString("latest_severity_accel", latestSeverityAccel)
            putString("latest_severity_braking", latestSeverityBraking)
            putString("latest_severity_cornering", latestSeverityCornering)
            putString("latest_severity_speeding", latestSeveritySpeeding)
            putString("quarters_completed", quartersCompleted)
            putString("days_in_current_quarter", daysInCurrentQuarter)
            putString("days_to_next_quarter", daysToNextQuarter)
            putString("message_sets_in_current_quarter", messageSetsInCurrentQuarter)
            putString("current_quarter_driving_dist_km", currentQuarterDrivingDistKm)
            putString("predicted_adjustment", predictedAdjustment)
            putString("previous_adjustment", previousAdjustment)
        }
    }
}
