/*
 * Builds GetJourneysUseCase around the journey data source resolved from Koin.
 */
package app.di2

import com.quaravik.sensor.basedata.usecases.GetJourneysUseCase
import org.koin.core.definition.Definition

internal val GetJourneysUseCaseFactory: Definition<GetJourneysUseCase> = {
    GetJourneysUseCase(journeyDataSource = get())
}
