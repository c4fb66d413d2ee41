/*
 * Holds the state of an email input field and a loading flag, and updates both from
 * AssociationEvent values. Each event is handled in its own coroutine in viewModelScope, and the
 * UI observes the results through read-only StateFlows. Validation goes through the injected
 * username use case, which reports an invalid value by throwing InvalidUsernameException.
 */
package app.activation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quaravik.sensor.basedata.InvalidUsernameException
import com.quaravik.sensor.basedata.usecases.UsernameUseCase
import com.daldevo.abstractionsutils.utils.AnalyticsService
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import login.ui.InputTextFieldState

class UsernameViewModel(
    val usernameUseCase: UsernameUseCase,
    private val uiHelper: AnalyticsService? = null
): ViewModel() {

    private val _uiState = MutableStateFlow(
        InputTextFieldState(
            hint = "Your email",
        )
    )
    val uiStateFlow: StateFlow<InputTextFieldState> = _uiState.asStateFlow()

    private val _loadingState = MutableStateFlow(false)
    val loadingFlow: StateFlow<Boolean> = _loadingState.asStateFlow()

    fun onEvent(event: AssociationEvent) {
        viewModelScope.launch {
            when (event) {
                is AssociationEvent.EnteredUsername -> {
                    _uiState.value = uiStateFlow.value.copy(
                        text = event.value
                    )
                    // Re-validate only while an error is shown
                    if (!_uiState.value.isError) return@launch
                    // A valid value clears the error and an invalid one sets it again. A false
                    // result without an exception leaves the flag as it was.
                    try {
                        if (usernameUseCase(uiStateFlow.value.text)) {
                            _uiState.value = uiStateFlow.value.copy(
                                isError = false
                            )

                        }
                    } catch (e: InvalidUsernameException) {
                        _uiState.value = uiStateFlow.value.copy(
                            isError = true
                        )
                    }
                }

                is AssociationEvent.ChangeUsernameFocus ->
                    _uiState.value = uiStateFlow.value.copy(
                        isFocused = event.focusState.isFocused,

                        )

                //Click events
                is AssociationEvent.ReSendCodeClicked -> {
                    try{
                     // Loading turns on only when the use case returns true, and stays on until an
                     // AnimationShown event arrives.
                     if( usernameUseCase(event.email)){
                         _loadingState.value=true
                     }

                    } catch (e: InvalidUsernameException) {
                        // The dialog flag is set only if it is not already set, and then the field
                        // is marked as an error. Repeated failed clicks therefore keep both on.
                        if (!_uiState.value.shouldShowErrorDialog) _uiState.value =
                            uiStateFlow.value.copy(shouldShowErrorDialog = true)

                        _uiState.value = uiStateFlow.value.copy(
                            isError =true,
                        )
                    }

                }

                //Once close error dialog
                is AssociationEvent.AcceptedDialogBoxUsername -> {
                    _uiState.value = uiStateFlow.value.copy(shouldShowErrorDialog = false)
                }

                is AssociationEvent.AnimationShown -> {
                     // Clears loading whatever isShown holds, ending the state started by a
                     // successful resend click.
                     _loadingState.value =false
                }
            }
        }
    }
}
