package app.di2

import koin.androidContext
import parameter.ParametersHolder
import recognition.ActivityRecognitionDispatcher
import scope.Scope

private object WorkManagerDefinition :
    Function2<Scope, ParametersHolder, ActivityRecognitionDispatcher> {
    /**
     * Gets the dispatcher from its getInstance factory with the scope's Android context instead of
     * constructing it.
     */
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): ActivityRecognitionDispatcher = ActivityRecognitionDispatcher.getInstance(scope.androidContext())
}
