/*
 * Rebuilds the distracted driving screen from its back stack entry. It reads two date strings and
 * three counts from the arguments and hands them to a Koin view model, which the screen renders.
 */
package app.dashboard

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

internal object DistractedDrivingComposable {
    @Composable
    fun DistractedDrivingContent(backStackEntry: NavBackStackEntry) {

        // A missing date argument becomes an empty string rather than null.
        val dateFrom = backStackEntry.arguments?.getString(DistractedDrivingNavigation.dateFromKey) ?: ""
        val dateTo = backStackEntry.arguments?.getString(DistractedDrivingNavigation.dateToKey) ?: ""
        // Counts travel as strings. An absent count gives 0L, while text that is not a whole
        // number makes toLong throw.
        val handsfree =
            backStackEntry.arguments?.getString(DistractedDrivingNavigation.handsfreeKey)?.toLong()
                ?: 0L
        val nonHandsfree =
            backStackEntry.arguments?.getString(DistractedDrivingNavigation.nonHandsfreeKey)
                ?.toLong() ?: 0L
        val typing =
            backStackEntry.arguments?.getString(DistractedDrivingNavigation.typingKey)?.toLong()
                ?: 0L

        // The five values go to Koin as positional parameters, in this order.
        val viewModel = koinViewModel<HeatmapArgsViewModel> {
            parametersOf(
                dateFrom, dateTo, handsfree, nonHandsfree, typing
            )
        }
        DistractedDrivingScreen(distractedDrivingViewModel = viewModel)
    }
}
