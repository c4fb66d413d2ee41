/*
 * Supplies JourneyStatus as a JourneyStatusImpl whose only dependency, the preference utility, is
 * resolved from the scope by its parameter type.
 */
package app.di2

import com.daldevo.abstractionsutils.models.JourneyStatus
import com.daldevo.abstractionsutils.models.JourneyStatusImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object JourneyStatusDefinition : Function2<Scope, ParametersHolder, JourneyStatus> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ) = JourneyStatusImpl(
        preferenceUtil = scope.get(),
    )
}
