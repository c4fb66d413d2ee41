package app.di2

import app.policy.DashboardInfoSource
import org.koin.core.definition.Definition

internal val JourneyListFactory: Definition<DashboardInfoSource> = {
    // The dashboard's journeys, mileage and policy period; each use case must be registered in Koin.
    DashboardInfoSource(
        journeysUseCase = get(),
        mileageUseCase = get(),
        getPolicyPeriodUseCase = get(),
        authDataSource = get(),
        trackingUtil = get()
    )
}
