package navigation

/** Told when a navigation starts and when it is done (implemented by MainActivity). */
interface NavigationCallbacks {
    fun onNavigationStarted()
    fun onNavigationDone()
}
