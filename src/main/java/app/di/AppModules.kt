/*
 * Registers Koin definitions: a new BeaconPresenter on each request, and one shared instance of
 * each beacon use case, with arguments resolved from the container by type.
 */
package app.di

import app.beacon.BeaconPresenter
import app.beacon.usecases.BeaconScreenUseCases
import app.beacon.usecases.RegisterBeaconUseCase
import app.beacon.usecases.RequestNewBeaconUseCase
import com.quaravik.sensor.baseui.helpers.ScheduledTaskController
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val appModule = module {

    factory {
        BeaconPresenter(
            get(),
            get(),
            get(),
            androidApplication() as ScheduledTaskController,
            get(),
            get(),
            get(),
            get())
    }

    single<RegisterBeaconUseCase> { RegisterBeaconUseCase(androidContext(), get(),get(), get()) }
    single<BeaconScreenUseCases> { BeaconScreenUseCases(get(),get(), get(), get())  }
    single<RequestNewBeaconUseCase> { RequestNewBeaconUseCase(androidContext()) }

}
