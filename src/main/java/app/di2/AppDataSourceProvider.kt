/*
 * Builds an AppDataSourceImp around the scope's PreferenceStore. The object is itself the (Scope,
 * ParametersHolder) function, so it can serve directly as a Koin definition.
 */
package app.di2

import app.device.PreferenceStore
import com.daldevo.abstractionsutils.models.AppDataSource
import com.daldevo.abstractionsutils.models.AppDataSourceImp
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object AppDataSourceProvider : (Scope, ParametersHolder) -> AppDataSource {
     override fun invoke(scope: Scope, parametersHolder: ParametersHolder): AppDataSource {
        val preferenceStore = scope.get<PreferenceStore>()
        return AppDataSourceImp(preferenceUtil = preferenceStore)
    }
}
