/*
 * Supplies the ActivityManager system service, looked up from the Context that scopeContext
 * returns for the Koin scope.
 */
package app.di2

import android.app.ActivityManager
import android.content.Context
import app.koin.scopeContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ActivityManagerProvider{
    fun create(scope: Scope,it: ParametersHolder) =
        scopeContext(scope).getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
}
