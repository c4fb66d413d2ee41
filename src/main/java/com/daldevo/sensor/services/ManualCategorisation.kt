package com.daldevo.sensor.services

/**
 * The categorisation stored with a journey; code is what JourneyObject.manualCategorisation holds
 * ("none" is that field's default).
 */
enum class ManualCategorisation(val code: String) {
    NONE("none")
}
