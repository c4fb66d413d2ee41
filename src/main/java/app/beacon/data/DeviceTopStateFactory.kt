package app.beacon.data

import app.beacon.ui.DeviceTopState
import topstates.SearchingTopState

/** The top card the dashboard shows while the beacon still has to be registered. */
class DeviceTopStateFactory {
    fun create(): DeviceTopState = SearchingTopState().build()
}
