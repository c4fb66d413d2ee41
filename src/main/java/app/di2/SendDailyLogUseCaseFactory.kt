/*
 * Builds SendDailyLogUseCase from the login manager, auth data source and log file manager, each
 * resolved from Koin.
 */
package app.di2

import com.quaravik.sensor.basedata.usecases.SendDailyLogUseCase
import org.koin.core.definition.Definition

internal val SendDailyLogUseCaseFactory: Definition<SendDailyLogUseCase> = {
    SendDailyLogUseCase(
        loginManager = get(),
        authDataSource = get(),
        logFileManager = get()
    )
}
