package app.di2

import app.dashboard.DashboardViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.definition.Definition

internal val SensorViewModelFactory: Definition<DashboardViewModel> = {
    // it[0] and it[1] come from the caller's parametersOf, in that order. Leaving either out makes
    // resolution fail when the view model is injected.
    DashboardViewModel(
        application = androidApplication(),
        preferences = get(),
        authRepo = get(),
        authDataSource = get(),
        brandConfig = get(),
        stringResources = get(),
        sendDailyLogUseCase = get(),
        // two Boolean flags passed in as view-model parameters
        it[0],
        it[1],
        beaconRangingController = get(),
        partnerColors = get(),
        onUpdateDeviceInfo = get(),
        onEnableAutoStart = get(),
        analyticsService = get()
    )
}
