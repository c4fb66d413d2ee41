/*
 * Produces a JourneyRepository with no dependencies: nothing is read from the scope and the
 * parameters are ignored, so each call builds a new object.
 */
package app.di2

import app.journey.JourneyRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Creates default instance of [JourneyRepository]
 */
internal object DefaultInstanceDefinition : Function2<Scope, ParametersHolder, JourneyRepository> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): JourneyRepository =
        JourneyRepository()
}
