package app.di2

import com.quaravik.sensor.basedata.usecases.SendDailyLogUseCase
import org.koin.dsl.module

internal val SendDailyLogUseCaseFactory = module {
    // Shared instance. All three dependencies must be registered elsewhere in Koin.
    single {
        SendDailyLogUseCase(
            loginManager = get(),
            authDataSource = get(),
            logFileManager = get()
        )
    }
}
