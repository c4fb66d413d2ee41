/*
 * Registers the distracted-driving destination and navigates to it, with two date strings and
 * three durations carried as path segments. ROUTE_PATTERN and navigateTo put the segments in the
 * same order, so the backstack entry handed to DistractedDrivingContent exposes each value under
 * its key. The public key getters let the destination read those arguments by name.
 */
package app.dashboard

import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.compose.composable
import sensor.baseui.compose.ScreenRoute

object DistractedDrivingNavigation {
private const val HANDSFREE_KEY = "DDhandsfree"
private const val NON_HANDSFREE_KEY = "DDnonHandsfree"
private const val TYPING_KEY = "DDtyping"
private const val DATE_FROM_KEY = "DDdateFrom"
private const val DATE_TO_KEY = "DDdateTo"
/**
 * Segment order is dateFrom, dateTo, handsfree, nonHandsfree, typing; navigateTo must build paths
 * in exactly this order.
 */
private val ROUTE_PATTERN: String =
    ScreenRoute.DistractedDrivingScreen.route + "/{" + DATE_FROM_KEY + "}/{" + DATE_TO_KEY + "}/{" + HANDSFREE_KEY + "}/{" + NON_HANDSFREE_KEY + "}/{" + TYPING_KEY + "}"

val dateFromKey: String
  get() = DATE_FROM_KEY

val dateToKey: String
  get() = DATE_TO_KEY

val handsfreeKey: String
  get() = HANDSFREE_KEY

val nonHandsfreeKey: String
  get() = NON_HANDSFREE_KEY

val typingKey: String
  get() = TYPING_KEY

val routePattern: String
  get() = ROUTE_PATTERN

fun NavGraphBuilder.addRoute(navController: NavController) {
  composable(ROUTE_PATTERN) { backStackEntry ->
    DistractedDrivingComposable.DistractedDrivingContent(backStackEntry)
  }
}

fun NavController.navigateTo(
  navOptions: NavOptions? = null,
  dateFrom: String,
  dateTo: String,
  handsfree: Long,
  nonHandsfree: Long,
  typing: Long,
) {
  // For example, handsfree 3, nonHandsfree 0 and typing 5 end the path with "/3/0/5".
  navigate(
    "${ScreenRoute.DistractedDrivingScreen.route}/$dateFrom/$dateTo/$handsfree/$nonHandsfree/$typing",
    navOptions,
  )
}
}
