/*
 * Creates a GetPolicyUseCase that combines the scope's FeedbackDataSource and AuthDataSource. Both
 * must be defined in the scope, and the parameters are not used.
 */
package app.di2

import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.basedata.FeedbackDataSource
import com.quaravik.sensor.feedbackdata.domain.usecase.GetPolicyUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object GetPolicyUseCaseProvider{
    fun create(scope: Scope,it: ParametersHolder) = GetPolicyUseCase(
        feedbackDataSource = scope.get<FeedbackDataSource>(),
        authDataSource = scope.get<AuthDataSource>(),
    )
}
