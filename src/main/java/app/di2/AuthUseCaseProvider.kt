/*
 * Builds a PermissionChecklist from three scope dependencies: the AuthDataSource, the
 * UserPermissionsChecker and the PreferenceStore.
 */
package app.di2

import app.device.PreferenceStore
import app.device.UserPermissionsChecker
import onboarding.PermissionChecklist
import com.quaravik.sensor.basedata.AuthDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object AuthUseCaseProvider : (Scope, ParametersHolder) -> PermissionChecklist {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): PermissionChecklist {
        // Nothing is read from the parameters, so the checklist depends only on what the scope
        // already holds.
        return PermissionChecklist(
            authDataSource = scope.get<AuthDataSource>(),
            userPermissionsChecker = scope.get<UserPermissionsChecker>(),
            preferenceUtil = scope.get<PreferenceStore>()
        )
    }
}
