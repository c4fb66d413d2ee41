/*
 * Lets callers start the location service when needed, or send it an action with an optional
 * config; startLocationServiceIfRequired's omitted action is the service's ACTION_START_LISTENING
 * string.
 */
package com.daldevo.sensor.services

interface ForegroundServiceController {
    fun startLocationServiceIfRequired(
        force: Boolean = false,
        config: LocationServiceConfig? = null,
        action: String = "com.daldevo.sensor.services.QuaravikLocationService.ACTION_START_LISTENING"
    )

    fun tellLocationService(config: LocationServiceConfig?, action: String, beaconDataRowRequired: Boolean = false)
}
