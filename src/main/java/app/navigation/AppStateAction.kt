package app.navigation

/** What a screen asks of the app shell's state. */
sealed class AppStateAction {
    /** The policy has loaded: the bottom navigation is set up for its device type. */
    data object SetBottomNavigation : AppStateAction()
}
