package app.di2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

object EmptyStoreProvider : (Scope, ParametersHolder) -> CoroutineDispatcher {
    override fun invoke(scope: Scope, it: ParametersHolder): CoroutineDispatcher {
        // Nothing comes from scope or parameters; the result is IO dispatcher.
        return Dispatchers.IO
    }
}
