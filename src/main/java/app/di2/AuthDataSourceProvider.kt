/*
 * Assembles an AuthDataSourceImpl from the scope's Context, the app data source, the device store
 * and the preferences, plus a Realm configuration from realmConfig.
 */
package app.di2

import app.device.DeviceStore
import app.device.Preferences
import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.logindata.AuthDataSourceImpl
import com.daldevo.abstractionsutils.models.AppDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.koin.scopeContext

object AuthDataSourceProvider : (Scope, ParametersHolder) -> AuthDataSource {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): AuthDataSource {
        // AppDataSource, DeviceStore and Preferences must all be defined in the scope, or Koin
        // throws here. The version name and code are fixed literals passed through unchanged.
        return AuthDataSourceImpl(
             context = scopeContext(scope),
             realmConfiguration = realmConfig(),
             appDataSource = scope.get<AppDataSource>(),
             deviceInfo = scope.get<DeviceStore>(),
             preferenceUtil = scope.get<Preferences>(),
             currentAppVersionName = "2.2.1-partner",
             currentAppVersionCode = 3795
            )
    }
}
