package app.di2

import com.quaravik.sensor.basedata.usecases.GetJourneysUseCase
import org.koin.dsl.module

internal val GetJourneysUseCaseFactory = module {
    // Single shared use case. journeysDataSource must be registered in Koin.
    single { GetJourneysUseCase(journeysDataSource = get()) }
}
