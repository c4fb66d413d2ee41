package app.di2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import pj.b1_2
import pj.i0_2

object EmptyStoreProvider {
    fun create(scope: Scope, it: ParametersHolder): i0_2 {
        // Nothing comes from scope or parameters; the result is whatever b1_2.b() returns.
        return b1_2.b()
    }
}
