package app.dashboard

/**
 * What the dashboard screen tells its view model: the score animation has started (Reset), nothing
 * (Ignored), or a message set's header reached the top of the list.
 */
sealed class DashboardEvent {
    data object Reset : DashboardEvent()
    data object Ignored : DashboardEvent()
    data class ScrollMessageSet(val messageSet: Int) : DashboardEvent()
}
