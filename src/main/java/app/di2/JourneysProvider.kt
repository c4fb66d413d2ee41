package app.di2

import app.journey3.SpeedMonitor
import com.quaravik.sensor.basedata.usecases.SendDailyLogUseCase
import app.policy.DashboardUseCases
import app.policy.GetMileageUseCase
import app.policy.PolicyPeriodFetcher
import app.policy.PolicySelectionUseCase
import com.quaravik.sensor.basedata.usecases.GetJourneysUseCase
import org.koin.core.parameter.ParametersHolder

object JourneysProvider {
    fun create(scope: org.koin.core.scope.Scope, it: ParametersHolder): DashboardUseCases {
        return DashboardUseCases(
            getJourneyUseCase = scope.get<GetJourneysUseCase>(),
            getMileageUseCase = scope.get<GetMileageUseCase>(),
            getPolicyPeriodUseCase = scope.get<PolicyPeriodFetcher>(),
            getPoliciesToSelect = scope.get<PolicySelectionUseCase>(),
            sendDailyLogUseCase = scope.get<SendDailyLogUseCase>(),
            // the monitor is resolved, but the use cases get none
        ).also {
                // Resolving still requires a SpeedMonitor definition in scope. Without
                // one, this throws, even though the result is discarded.
                scope.get<SpeedMonitor>()
            }
    }
}
