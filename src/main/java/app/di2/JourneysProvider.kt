package app.di2

import app.policy.DashboardSpeedMonitor
import app.policy.DashboardUseCases
import app.policy.GetMileageUseCase
import app.policy.PolicyPeriodFetcher
import app.policy.PolicySelectionUseCase
import com.quaravik.sensor.basedata.usecases.GetJourneysUseCase
import org.koin.core.parameter.ParametersHolder

object JourneysProvider {
    fun create(scope: org.koin.core.scope.Scope, it: ParametersHolder): DashboardUseCases {
        return DashboardUseCases(
            getJourneysUseCase = scope.get<GetJourneysUseCase>(),
            getMileageUseCase = scope.get<GetMileageUseCase>(),
            getCurrentPolicyPeriodUseCase = scope.get<PolicyPeriodFetcher>(),
            policySelectionUseCase = scope.get<PolicySelectionUseCase>(),
            // the monitor is resolved, but the use cases get none
            speedMonitor = run {
                // Resolving still requires a DashboardSpeedMonitor definition in scope. Without
                // one, this throws before DashboardUseCases is built, even though the result is
                // discarded.
                android.support.v4.media.a_2.a(scope.get<DashboardSpeedMonitor>())
                null
            }
        )
    }
}
