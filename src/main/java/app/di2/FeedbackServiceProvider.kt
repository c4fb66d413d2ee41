/*
 * Creates a HeatmapUseCase over the scope's FeedbackDataSource. create matches the Koin definition
 * signature but ignores its parameters.
 */
package app.di2

import app.policy.HeatmapUseCase
import com.quaravik.sensor.basedata.FeedbackDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object FeedbackServiceProvider{
    fun create(scope: Scope,it: ParametersHolder) = HeatmapUseCase(
        scope.get<FeedbackDataSource>()
    )
}
