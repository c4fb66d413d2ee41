/*
 * Keeps the list of selectable policies and handles policy events for the screen. Each logged-in
 * emission from the auth source triggers a refresh, which loads policies through the use case into
 * a private state flow exposed read-only. Selecting a policy looks up the matching loaded entry to
 * get its end date, reformats it, and passes it with the policy number to the auth source, so
 * selection relies on an earlier refresh having filled the list.
 */
package evsalia

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.device.AppConfig
import app.device.DateUtils
import app.state.EvsaLiaState
import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.basedata.PolicyListLoadingException
import com.daldevo.abstractionsutils.utils.AnalyticsService
import app.policy.PolicySelectionUseCase
import logging.AppLogger
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class InfoScreenViewModel(
    private val getPolicyListUseCase: PolicySelectionUseCase,
    private val authDataSource: AuthDataSource,
    private val utils: AnalyticsService?,
) : ViewModel() {

    private val policyListState = MutableStateFlow<List<EvsaLiaState>>(emptyList())

    val policyListFlow = policyListState.asStateFlow()

    init {
        viewModelScope.launch {
            authDataSource.isLoggedInFlow.collect {
                // The flag is compared with true, so false or null emissions do nothing.
                if (it == true) {
                    AppLogger.f("User is logged in and we should get the vehicle data")
                    handleEvent(PolicyEvent.RefreshPolicyList)
                }
            }
        }
    }

    fun handleEvent(event: PolicyEvent) {
        when (event) {
            is PolicyEvent.OnPolicySelected -> {
                // All three fields must match; with no match the date input falls back to an empty
                // string.
                val policy = policyListState.value.firstOrNull {
                    it.policyNumber == event.policy.policyNumber && it.policyStartDate == event.policy.policyStartDate && it.policyEndDate == event.policy.policyEndDate
                }
                val date = DateUtils.reformatDate(
                    policy?.policyEndDate.orEmpty(),
                    "yyyy-MM-dd",
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                    AppConfig.locale,
                )

                authDataSource.switchPolicyToShow(event.policy.policyNumber, date)
            }

            PolicyEvent.RefreshPolicyList -> {
                viewModelScope.launch {
                    try {
                        val response = getPolicyListUseCase.getSelectablePolicies()
                        // The whole list is replaced; on any caught failure the previous list
                        // stays visible.
                        policyListState.value = response
                    } catch (e: PolicyListLoadingException) {
                        AppLogger.c("Error: ${e.message}")
                    } catch (e: Exception) {
                        AppLogger.c("Error: ${e.message}")
                    }
                }
            }
        }
    }
}
