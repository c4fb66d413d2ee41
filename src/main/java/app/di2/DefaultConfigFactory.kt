package app.di2

import app.journey4.ActivityTransitionFilters
import app.journey4.TransitionFilterProvider
import org.koin.core.definition.Definition

internal val DefaultConfigFactory: Definition<TransitionFilterProvider> = {
    // The driving and phone-movement transitions with their default intent filters.
    ActivityTransitionFilters()
}
