package evsalia

import android.os.Looper
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import app.theme.AppTheme
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sensor.baseui.compose.InfoHelpViewModel

/** J13: the info screen's route opens the tab the caller names (2: heatmap) and its close button pops it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class InfoScreenRouteTest {
    @Before
    fun koin() {
        // The app's graph (app/di2) is not in the build yet: the help view model as the route asks for it.
        startKoin { modules(module { viewModel { (index: Int, close: () -> Unit) -> InfoHelpViewModel(index, close, null) } }) }
    }

    @After
    fun stop() {
        stopKoin()
    }

    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    private fun texts(root: RootForTest) =
        nodes(root.semanticsOwner.unmergedRootSemanticsNode).flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    @Test
    fun opensTheNamedTabAndClosesBack() {
        lateinit var navController: NavHostController
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            navController = rememberNavController()
            AppTheme {
                NavHost(navController, startDestination = "Start") {
                    composable("Start") {}
                    registerInfoScreen(context = this, parent = navController)
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle()
        navController.navigateToInfoScreen(type = 2)
        shadowOf(Looper.getMainLooper()).idle()
        val root = (activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0) as RootForTest

        assertEquals("InfoScreen/{InfoScreenIndex}", navController.currentDestination?.route)
        assertTrue(texts(root).toString(), "What does the map show?" in texts(root))

        nodes(root.semanticsOwner.unmergedRootSemanticsNode)
            .first { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("close") ||
                (it.config.getOrNull(SemanticsActions.OnClick) != null && it.children.any { c -> c.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("close") }) }
            .let { node -> (if (node.config.getOrNull(SemanticsActions.OnClick) != null) node else node.parent!!).config[SemanticsActions.OnClick].action!!.invoke() }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Start", navController.currentDestination?.route)
    }
}
