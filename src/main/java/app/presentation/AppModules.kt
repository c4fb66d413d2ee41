/*
 * Declares Koin bindings for presentation. Factory entries build a new presenter or view model on
 * every injection, while single entries share one instance of each credential use case. Entries
 * are resolved by type only when requested, so ChangeCredentialsUseCases can sit above the
 * UpdatePasswordUseCase and UpdateEmailUseCase singles it needs.
 */
package app.presentation

import app.account.AccountViewModel
import app.account.ChangeCredentialsViewModel
import app.credentials.ChangeCredentialsUseCases
import app.credentials.UpdateEmailUseCase
import app.credentials.UpdatePasswordUseCase
import app.device.PreferenceStore
import app.device.StringResources
import app.more.nav.LicencesViewModel
import app.more.nav.SettingsViewModel
import app.drivers.DriversPresenter
import app.drivers.ViewListener
import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.basedata.DriverManager
import com.quaravik.sensor.basedata.LoginManager
import com.quaravik.sensor.basedata.usecases.PasswordUseCase
import com.quaravik.sensor.basedata.usecases.UsernameUseCase
import com.daldevo.abstractionsutils.models.JourneyStatus
import com.daldevo.abstractionsutils.utils.AnalyticsService
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val module = module {
    factory {
        // The cast registers the repository under PolicyPresenter, so callers must ask for that
        // type, not RealmPolicyRepository.
        RealmPolicyRepository(androidContext()) as PolicyPresenter
    }

    factory {
        // The entry is bound as ViewListener, so a request for DriversPresenter itself would not
        // match it.
        DriversPresenter(get<DriverManager>(), get<AuthDataSource>()) as ViewListener
    }

    // The More tab's rows (the navigation callbacks passed by the screen) and the licences list.
    factory { SettingsViewModel(get(), it[0], get(), get()) }
    factory { LicencesViewModel(get(), get(), get()) }

    factory{
        AccountViewModel(
            androidApplication(),
            get<AuthDataSource>(),
            get<JourneyStatus>(),
            get<StringResources>(),
            get<AnalyticsService>(),
            get<PreferenceStore>()
        )
    }

    // UsernameUseCase and PasswordUseCase must be resolvable in the Koin graph when this single is
    // first built.
    single {
        ChangeCredentialsUseCases(
            get<UsernameUseCase>(), get<PasswordUseCase>(), get<UpdateEmailUseCase>(), get<UpdatePasswordUseCase>()
        )
    }

    single{
        UpdatePasswordUseCase(
            get<LoginManager>()
        )
    }

    single {
        UpdateEmailUseCase(
            get<LoginManager>()
        )
    }

    factory {
        ChangeCredentialsViewModel(
            get<ChangeCredentialsUseCases>(),
            get<StringResources>()
        )
    }
}
