/*
 * A ViewModel that, for its lifetime, subscribes to the auth data source's logged-in and
 * onboarding flows and logs each emitted value. It holds a private dialog state flow seeded with a
 * default AlertDialogState.
 */
package app.navigation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import logging.AppLogger
import com.quaravik.sensor.basedata.AuthDataSource
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import sensor.baseui.compose.AlertDialogState

class AuthViewModel(val authDataSource: AuthDataSource) : ViewModel() {
    private val mutableState = MutableStateFlow(AlertDialogState())

    private val state: StateFlow<AlertDialogState> = mutableState.asStateFlow()

    init {
        // Each collector runs in its own child coroutine because collect suspends indefinitely;
        // both are cancelled when viewModelScope is cleared.
        viewModelScope.launch {
            // Observe changes in logged-in state
            launch {
                authDataSource.isLoggedInFlow.collect { isOwnedByActiveJourneyRecordingPolicy ->
                    AppLogger.log("The is logged in is updated : $isOwnedByActiveJourneyRecordingPolicy")
                    authDataSource.ownsActiveJourneyRecordingPolicy
                }
            }
            // Observe changes in onboarding completion status
            launch {
                authDataSource.shouldShowOnboardingFlow.collect { showOnBoarding ->
                    AppLogger.log("The is show onboarding is upaded : $showOnBoarding")
                }
            }

        }
    }
}
