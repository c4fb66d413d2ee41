/*
 * Builds GetBeaconIdUseCase from the login manager and auth data source that Koin resolves.
 */
package app.di2

import com.quaravik.sensor.basedata.usecases.GetBeaconIdUseCase
import org.koin.core.definition.Definition

internal val GetBeaconIdUseCaseFactory: Definition<GetBeaconIdUseCase> = {
    GetBeaconIdUseCase(loginManager = get(), authDataSource = get())
}
