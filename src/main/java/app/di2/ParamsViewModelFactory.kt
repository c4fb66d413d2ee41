package app.di2

import app.dashboard.HeatmapViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

internal val ParamsViewModelFactory = module {
    viewModel {
        // Every argument except heatmapUseCase comes from the caller's parametersOf, in positional
        // order.
        HeatmapViewModel(
            heatmapUseCase = get(),
            rightPadding = it[0],
            permissionPresenter = it[1],
            analyticsService = it[2]
        )
    }
}
