package app.di2

import app.dashboard.HeatmapViewModel
import org.koin.core.definition.Definition

internal val ParamsViewModelFactory: Definition<HeatmapViewModel> = {
    // Every argument except heatmapUseCase comes from the caller's parametersOf, in positional
    // order.
    HeatmapViewModel(
        heatmapUseCase = get(),
        rightPadding = it[0],
        permissionPresenter = it[1],
        analyticsService = it[2]
    )
}
