package sensor.baseui.compose

/**
 * The routes are one type: callers that name it Screen use ScreenRoute.
 */
typealias Screen = ScreenRoute
