package onboarding

import onboarding.welcome.WelcomeViewModel
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

/**
 * Onboarding's welcome screen (its get-started action passed by the screen); the permission and
 * walkthrough view models stand in AppModule.
 */
val permissionModule = module {
    viewModel { WelcomeViewModel(it[0], get()) }
}
