package app.di2

import com.quaravik.sensor.basedata.MainFeatureConfig
import com.quaravik.sensor.feedbackdata.FeedbackApiClientWrapper
import com.quaravik.sensor.feedbackdata.FeedbackRemoteDataSource
import com.quaravik.sensor.feedbackdata.data.FeedbackRemoteTestDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * This is a class, not an object, because the version name comes from its constructor rather than from
 * the scope.
 */
internal class FeedbackRemoteDataSourceDefinition(private val versionName: String) :
    Function2<Scope, ParametersHolder, FeedbackRemoteDataSource> {
    /**
     * Demo users get a test source that ignores the version name; only the real API client receives it.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): FeedbackRemoteDataSource =
        if (scope.get<MainFeatureConfig>().isDemoUser())
            FeedbackRemoteTestDataSource(scope.get(), scope.get())
        else
            FeedbackApiClientWrapper(
                feedbackUrl = "https://backend.example/feedback/",
                authDataSource = scope.get(),
                loginManager = scope.get(),
                versionName = versionName,
                preferenceUtil = scope.get()
            )
}
