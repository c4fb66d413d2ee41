/*
 * Holds the host and error text shown by the login choice screen. At construction, when both
 * environment and host are non-empty, it tries to save them through the repository. A failed save
 * sets a localized invalid-host error. It then refreshes the host from what the repository
 * reports. navigateToLoginChoice records the screen through the analytics service when one is
 * present.
 */
package login.presentation

import androidx.lifecycle.ViewModel
import app.device.StringResources
import app.resources3.StringResourceIds
import com.daldevo.abstractionsutils.utils.AnalyticsService
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class LoginChoiceViewModel (
        environment: String?,
        host: String?,
        environmentRepository: EnvironmentRepository?,
        stringResourceHelper: StringResources,
        private val navigator: AnalyticsService?
) : ViewModel() {
    private val _errorState = MutableStateFlow("")
    val errorState: StateFlow<String> = _errorState.asStateFlow()

    private val _hostState = MutableStateFlow(environmentRepository?.getEnvironmentState()?.second)
    val hostState: StateFlow<String?> = _hostState.asStateFlow()

    init {

        if (!environment.isNullOrEmpty() && !host.isNullOrEmpty()) {
            // Comparing with true treats a null repository like a failed save, so the error is set
            // in that case too.
            if (environmentRepository?.saveEnvironment(environment, host) != true) {
                _errorState.value = stringResourceHelper.getStringResource(StringResourceIds.invalid_host_error)
            }
        }
        // Read again after the save attempt, because the initial value was taken before any new
        // host was stored.
        _hostState.value = environmentRepository?.getEnvironmentState()?.second
    }

    fun navigateToLoginChoice() {
        if (navigator != null) {
            navigator.trackScreen(AnalyticsService.Screen.LoginChoice)
        }
    }
}
