package app.di2

import app.policy.DashboardInfoSource
import org.koin.core.definition.Definition

/** The dashboard's data: journeys and the policy period of the shown policy. */
internal val JourneyListFactory: Definition<DashboardInfoSource> = {
    DashboardInfoSource(
        journeysUseCase = get(),
        mileageUseCase = get(),
        getPolicyPeriodUseCase = get(),
        authDataSource = get(),
        trackingUtil = get()
    )
}
