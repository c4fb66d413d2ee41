/*
 * Koin definition exposing the system KeyguardManager from the registered Android context.
 */
package app.di2

import android.app.KeyguardManager
import android.content.Context
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object KeyguardManagerFactory : Function2<Scope, ParametersHolder, KeyguardManager> {
    override fun invoke(p1: Scope, p2: ParametersHolder): KeyguardManager = create(p1, p2)

    private fun create(scope: Scope, parameters: ParametersHolder): KeyguardManager {
        // The cast to a non-null type throws if the service is unavailable, so callers never
        // receive null.
        return scope.androidContext().getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
    }
}
