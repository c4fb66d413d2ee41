package modules

import app.activation.ActivateAccountUseCase
import app.activation.ActivationClient
import app.activation.AssociationUseCases
import app.activation.OtpValidator
import app.auth.usecases.ForgotPasswordUseCases
import app.auth.usecases.LoginUseCases
import app.auth.usecases.LoginUserUseCase
import app.auth.usecases.PasswordValidityUseCase
import app.auth.usecases.ResetPasswordUseCase
import app.auth.usecases.ResetPasswordUseCases
import app.auth.usecases.SetNewPasswordUseCase
import app.dashboard.HeatmapArgsViewModel
import app.journeys.JourneyListViewModel
import com.quaravik.sensor.basedata.usecases.EmailUseCase
import com.quaravik.sensor.basedata.usecases.PasswordUseCase
import com.quaravik.sensor.basedata.usecases.PhoneNumberUseCase
import com.quaravik.sensor.basedata.usecases.UsernameUseCase
import discount.DiscountViewModel
import forgotpassword.ForgotPasswordViewModel
import forgotpassword.ResetPasswordViewModel
import journeys.view.JourneyDetailViewModel
import login.presentation.EnvironmentReader
import login.presentation.EnvironmentRepository
import login.presentation.LoginChoiceViewModel
import login.presentation.LoginViewModel
import login.presentation.SessionManager
import login.ui.AssociateAccountViewModel
import login.ui.DeviceCompatibilityViewModel
import login.ui.ExpiredPolicyViewModel
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf
import org.koin.core.module.dsl.viewModel
import org.koin.core.module.dsl.viewModelOf
import org.koin.dsl.module
import sensor.baseui.compose.InfoHelpViewModel

/**
 * The session: environment and host settings, sign-in, password reset and account activation, and
 * the view models of the login graph. Values a screen passes with parametersOf are taken by
 * position; everything else comes from the container.
 */
val sessionModule = module {
    includes(app.presentation.module)
    singleOf(::SessionManager)
    singleOf(::EnvironmentReader)
    singleOf(::EnvironmentRepository)
    factoryOf(::UsernameUseCase)
    factoryOf(::PasswordUseCase)
    factoryOf(::EmailUseCase)
    factoryOf(::PhoneNumberUseCase)
    factoryOf(::OtpValidator)
    factoryOf(::LoginUserUseCase)
    factoryOf(::ResetPasswordUseCase)
    factoryOf(::SetNewPasswordUseCase)
    factoryOf(::PasswordValidityUseCase)
    factoryOf(::ActivationClient)
    factoryOf(::ActivateAccountUseCase)
    factoryOf(::LoginUseCases)
    factoryOf(::ForgotPasswordUseCases)
    factoryOf(::ResetPasswordUseCases)
    factoryOf(::AssociationUseCases)
    viewModel { LoginChoiceViewModel(it[0], it[1], get(), get(), get()) }
    viewModelOf(::LoginViewModel)
    viewModel { ForgotPasswordViewModel(get(), it[0], get()) }
    viewModel { ResetPasswordViewModel(get(), get(), it[0], it[1], it[2], get()) }
    viewModel { AssociateAccountViewModel(get(), get(), get()) }
    viewModel { ExpiredPolicyViewModel(get()) }
    viewModel { DeviceCompatibilityViewModel(get()) }
}

/** The journey list and a journey's detail (its id passed by the screen). */
val journeyModule = module {
    viewModel { JourneyListViewModel(get(), get(), get()) }
    viewModel { JourneyDetailViewModel(it[0], get(), get()) }
}

/** The feedback screens: discount, the info help tabs and the heatmap's arguments. */
val feedbackModule = module {
    viewModel { DiscountViewModel(get(), get(), get(), get(), get()) }
    viewModel { InfoHelpViewModel(it[0], it[1], get()) }
    viewModel { HeatmapArgsViewModel(it[0], it[1], it[2], it[3], it[4], get()) }
}

/** The mileage screens' presenters: none of them has an implementation in the code yet. */
val mileageModule = module { }

/** Trip recording: its definitions stand in AppModule; nothing more is defined for it. */
val tripModule = module { }
