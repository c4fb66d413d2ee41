package app.di2

import app.dashboard.DashboardViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.definition.Definition

internal val SensorViewModelFactory: Definition<DashboardViewModel> = {
    // it[0] to it[3] come from the caller's parametersOf, in that order: the log-upload and
    // env-reset deep-link flags, then the policy list refresh and the policy-loaded callback.
    DashboardViewModel(
        application = androidApplication(),
        preferenceUtil = get(),
        dashboardInfoUseCase = get(),
        authDataSource = get(),
        brandConfig = get(),
        stringResourceHelper = get(),
        sendDailyLogUseCase = get(),
        sendDailyLogEnabled = it[0],
        logoutRequested = it[1],
        beaconRangingController = get(),
        partnerSpecificColours = get(),
        refreshPolicyList = it[2],
        policyDidLoad = it[3],
        analyticsService = getOrNull()
    )
}
