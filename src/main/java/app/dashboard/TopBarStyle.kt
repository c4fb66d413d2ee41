package app.dashboard

/** How a route's top bar is drawn: not at all, or as a bar with or without a back arrow. */
enum class TopBarStyle {
    NoTopBar,
    TopBarWithReturnArrow,
    TopBarWithoutReturnArrow
}
