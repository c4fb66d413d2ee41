/*
 * Keeps an on or off flag for every SensorType, all off at first, in a MutableStateFlow whose map
 * is replaced on each change rather than mutated. setEnabled copies the map inside update. reset
 * reads the current map and assigns a mapped copy.
 */
package app.journey3

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Thread-safe Map<SensorType, Boolean>
 */
class TrackingFlags {

    private val state = MutableStateFlow(
        SensorType.entries.associateWith { false }
    )

    /**
     * A key missing from the map reads as false.
     */
    fun isEnabled(receiver: SensorType): Boolean = state.value[receiver] ?: false

    fun setEnabled(receiver: SensorType, enabled: Boolean) {
        state.update { it.toMutableMap().apply { put(receiver, enabled) } }
    }

    fun reset() {
        state.value = state.value.mapValues { false }
    }

    private val flow: StateFlow<Map<SensorType, Boolean>> = state.asStateFlow()

}
