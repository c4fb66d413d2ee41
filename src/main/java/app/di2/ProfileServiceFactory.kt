/*
 * Binds PermissionPresenter to an OnboardingPresenter built with the permissions checker resolved
 * from Koin.
 */
package app.di2

import app.onboarding.OnboardingPresenter
import app.onboarding.PermissionPresenter
import org.koin.core.definition.Definition

internal val ProfileServiceFactory: Definition<PermissionPresenter> = {
    OnboardingPresenter(userPermissionsChecker = get())
}
