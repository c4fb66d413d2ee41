package com.daldevo.sensor.services

/**
 * SINGLE records one journey and then stops the service; CONTINUOUS keeps listening for the next one.
 */
enum class RecordingType {
    SINGLE,
    CONTINUOUS
}
