package app.di2

import app.journey4.JourneyUploader2
import app.journey4.JourneyUploader3
import org.koin.android.ext.koin.androidContext
import org.koin.core.definition.Definition

internal val SensorServiceFactory: Definition<JourneyUploader2> = {
    // Registered only as JourneyUploader2, so asking Koin for JourneyUploader3 directly fails. One
    // instance is shared per container.
    JourneyUploader3(
        context = androidContext(),
        config = get(),
        journeyStatus = get(),
        networkStatus = get(),
        analyticsService = get(),
        journeyRepository = get(),
        realm = get(),
        broadcaster = get(),
        preferences = get()
    )
}
