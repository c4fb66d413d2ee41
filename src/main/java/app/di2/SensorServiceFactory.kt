/*
 * Binds JourneyUploader2 to a JourneyUploader3 built from the Android context and eight
 * collaborators resolved from Koin by type. These include network and tracking utilities, sensor
 * data, journey state and the broadcaster. Each get() needs a matching definition when this one
 * runs.
 */
package app.di2

import app.journey4.JourneyUploader2
import app.journey4.JourneyUploader3
import org.koin.android.ext.koin.androidContext
import org.koin.core.definition.Definition

internal val SensorServiceFactory: Definition<JourneyUploader2> = {
    JourneyUploader3(
        context = androidContext(),
        serviceConfig = get(),
        journeyStatus = get(),
        networkUtil = get(),
        trackingUtil = get(),
        sensorDataManager = get(),
        journeyVariables = get(),
        broadcaster = get(),
        preferenceUtil = get()
    )
}
