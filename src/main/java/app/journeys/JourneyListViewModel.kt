/*
 * Exposes journey list state to the UI. On creation it collects the journeys use case for the life
 * of viewModelScope, logs the error and loading envelopes, and copies each non-null journey list
 * from a NullEnvelope into the state flow with isReady set. Screen tracking goes through the
 * optional analytics service.
 */
package app.journeys

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.basedata.usecases.GetJourneysUseCase
import com.daldevo.abstractionsutils.utils.AnalyticsService
import app.device.Envelope
import journey.JourneyListData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import logging.AppLogger

class JourneyListViewModel(
    private val authDataSource: AuthDataSource,
    private val getJourneysUseCase: GetJourneysUseCase,
    private val navigator: AnalyticsService?
) : ViewModel() {

    /**
     * Starts as a default JourneyListData and is written only by the collector in init. Observers
     * get the read-only view below.
     */
    private val stateFlow = MutableStateFlow(JourneyListData())
    val state = stateFlow.asStateFlow()

    init {
        viewModelScope.launch {
            getJourneysUseCase.invoke().collect {
                if (it is Envelope.MessageEnvelope) {
                    AppLogger.error("There has been an error ${it.message}")
                } else if (it is Envelope.ObjectEnvelope) {
                    AppLogger.info("We're loading")
                } else if (it is Envelope.NullEnvelope) {
                    val journeys = it.value
                    // A NullEnvelope without a value leaves state untouched, so isReady keeps
                    // whatever it had before.
                    if(journeys == null) {
                        return@collect
                    }

                    AppLogger.info("JourneyListViewModel journeys: ${journeys.count()}")

                    // copy keeps the other fields of the current state, and each later non-null
                    // emission replaces the whole list.
                    stateFlow.value = state.value.copy(
                        isReady = true,
                        journeys = journeys
                    )
                }
            }
        }
    }

    fun navigateToJourneyList(){
        // Nothing is tracked when no analytics service was injected.
        navigator?.trackScreen(AnalyticsService.Screen.JourneyList)
    }
}
