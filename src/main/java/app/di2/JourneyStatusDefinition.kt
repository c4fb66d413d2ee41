package app.di2

import com.daldevo.abstractionsutils.models.JourneyStatus
import com.daldevo.abstractionsutils.models.JourneyStatusImpl
import parameter.ParametersHolder
import scope.Scope

private object JourneyStatusDefinition : Function2<Scope, ParametersHolder, JourneyStatus> {
    /**
     * The status depends only on the preferences object resolved from the scope.
     */
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ) = JourneyStatusImpl(
        sharedPreferences = scope.get(),
    )
}
