package app.di2

import com.quaravik.sensor.basedata.usecases.GetBeaconIdUseCase
import org.koin.dsl.module

internal val GetBeaconIdUseCaseFactory = module {
    // Shared use case. It needs loginManager and authDataSource registered in Koin.
    single { GetBeaconIdUseCase(loginManager = get(), authDataSource = get()) }
}
