package app.di2

import app.dashboard.HeatmapViewModel
import org.koin.core.definition.Definition

internal val ParamsViewModelFactory: Definition<HeatmapViewModel> = {
    // heatmapId, type and date come from the caller's parametersOf, in positional order.
    HeatmapViewModel(
        getHeatmapUseCase = get(),
        heatmapId = it[0],
        type = it[1],
        date = it[2],
        tracker = get()
    )
}
