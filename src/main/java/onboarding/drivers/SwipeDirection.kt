package onboarding.drivers

/**
 * Which way the drivers pager may be swiped: both, none, or only towards one side.
 */
enum class SwipeDirection {
    ALL,
    NONE,
    LEFT,
    RIGHT
}
