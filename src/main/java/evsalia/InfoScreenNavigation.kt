package evsalia

import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.compose.composable
import org.koin.androidx.compose.defaultExtras
import org.koin.androidx.viewmodel.ext.android.toExtras
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.context.GlobalContext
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

@OptIn(KoinInternalApi::class)
fun NavGraphBuilder.registerInfoScreen(navController: NavController) {
    composable(routePattern) { backStackEntry ->
        val vmOwner = LocalViewModelStoreOwner.current ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
        val baseExtras = defaultExtras(vmOwner)
        val scope = GlobalContext.get().scopeRegistry.rootScope
        // Prefer the navigation entry's arguments as creation extras when available
        val parentExtras = (vmOwner as? NavBackStackEntry)?.arguments?.let { it.toExtras(vmOwner) }

        // The index arrives as a string path argument and is parsed to Int, falling back to 0 when
        // absent. The lambda lets the screen pop itself off the back stack.
        val viewModel = resolveViewModel(
            InfoHelpViewModel::class, // Type to create
            vmOwner.viewModelStore, // ViewModelStore
            null, // Key
            parentExtras ?: baseExtras, // CreationExtras
            null, // Qualifier
            scope,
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
fun NavController.navigateToInfoScreen(navOptions: NavOptions? = null, index: Int) =
    navigate("$route/$index", navOptions)
