/*
 * Provides ActivityRecognitionDispatcher through its own getInstance factory, passing the Android
 * context registered with Koin; that factory decides whether instances are shared.
 */
package app.di2

import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import recognition.ActivityRecognitionDispatcher
import org.koin.core.scope.Scope

internal object WorkManagerDefinition :
    Function2<Scope, ParametersHolder, ActivityRecognitionDispatcher> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): ActivityRecognitionDispatcher = ActivityRecognitionDispatcher.getInstance(scope.androidContext())
}
