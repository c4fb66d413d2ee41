/*
 * By default it holds an empty journey list that is not ready.
 */
package journey

import com.quaravik.sensor.basedata.domaindata.Journey

data class JourneyListData(
    val isReady: Boolean = false,
    val journeys: List<Journey> = emptyList()
)
