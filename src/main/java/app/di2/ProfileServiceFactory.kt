package app.di2

import app.onboarding.OnboardingPresenter
import app.onboarding.PermissionPresenter
import org.koin.dsl.module

internal val ProfileServiceFactory = module {
    // Each request builds a fresh presenter rather than a shared one.
    factory<PermissionPresenter> { OnboardingPresenter(userPermissionsChecker = get()) }
}
