package com.quaravik.sensor.basedata

/**
 * Configuration for features like Mileage, Journeys and Heatmap.
 */
interface MainFeatureConfig {

    /**
     * Mileage, journeys and heatmap are decided per policy number. The design flag and the demo
     * check are not.
     */
    fun shouldShowMileage(policyNumber: String): Boolean
    fun shouldShowJourneys(policyNumber: String): Boolean
    fun canSeeHeatmap(policyNumber: String): Boolean
    val showNewDesign: Boolean
    fun isDemoUser(): Boolean
}
