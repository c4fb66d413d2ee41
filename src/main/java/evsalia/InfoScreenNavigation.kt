package evsalia

import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.compose.composable
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf
import sensor.baseui.compose.InfoHelpScreen
import sensor.baseui.compose.InfoHelpViewModel

private const val route = "InfoScreen"
val indexKey = "InfoScreenIndex"
/**
 * Full route is "InfoScreen/{InfoScreenIndex}"; navigateToInfoScreen must build a path of the same
 * shape, such as "InfoScreen/2".
 */
private val routePattern = "$route/{$indexKey}"

@JvmName("registerInfoScreenIn")
fun registerInfoScreen(context: NavGraphBuilder, parent: NavController) = context.registerInfoScreen(parent)

fun NavGraphBuilder.registerInfoScreen(navController: NavController) {
    composable(routePattern) { backStackEntry ->
        // The view model belongs to this back stack entry. The index arrives as a string path
        // argument and is parsed to Int, falling back to 0 when absent. The lambda lets the screen
        // pop itself off the back stack.
        val viewModel = koinViewModel<InfoHelpViewModel>(
            parameters = {
                val index = backStackEntry.arguments?.getString(indexKey)?.toInt() ?: 0
                parametersOf(index, { navController.popBackStack() })
            }
        )

        InfoHelpScreen(viewModel)
    }
}

/**
 * The index goes into the path, so it must parse back as an Int on the receiving side.
 */
fun NavController.navigateToInfoScreen(navOptions: NavOptions? = null, type: Int) =
    navigate("$route/$type", navOptions)
