package app.di2

import app.dashboard.DashboardViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

internal val SensorViewModelFactory = module {
    // it[0] and it[1] come from the caller's parametersOf, in that order. Leaving either out makes
    // resolution fail when the view model is injected.
    viewModel {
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
}
