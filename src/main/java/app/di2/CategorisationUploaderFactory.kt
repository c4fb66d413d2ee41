package app.di2

import app.journey3.CategorisationUploader
import app.journey3.JourneySaver
import org.koin.core.definition.Definition

internal val CategorisationUploaderFactory: Definition<CategorisationUploader> = {
    // Ended journeys are stored through the journey repository; journeyVariables must be registered in Koin.
    JourneySaver(journeyVariables = get())
}
