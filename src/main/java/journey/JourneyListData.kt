package journey

/**
 * Defaults describe a list that is not ready and holds no journeys.
 */
data class JourneyListData(
    val isReady: Boolean = false,
    val journeys: List<Any> = emptyList()
)
