/*
 * Holds the five dashboard use cases as private constructor values, so the data class's equality
 * and toString take all of them into account.
 */
package app.policy

import com.quaravik.sensor.basedata.usecases.GetJourneysUseCase
import com.quaravik.sensor.basedata.usecases.SendDailyLogUseCase

data class DashboardUseCases(
    private val getJourneyUseCase: GetJourneysUseCase,
    private val getMileageUseCase: GetMileageUseCase,
    private val getPolicyPeriodUseCase: PolicyPeriodFetcher,
    private val getPoliciesToSelect: PolicySelectionUseCase,
    private val sendDailyLogUseCase: SendDailyLogUseCase,
)
