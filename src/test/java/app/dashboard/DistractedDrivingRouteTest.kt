package app.dashboard

import android.os.Looper
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import app.theme.AppTheme
import org.junit.After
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

/** J15: a smartphone message's route carries the period and the minutes of phone use to the summary. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DistractedDrivingRouteTest {
    @Before
    fun koin() {
        // The app's graph (app/di2) is not in the build yet: the summary's view model as the route asks for it.
        startKoin {
            modules(module {
                viewModel { (from: String, to: String, handsfree: Long, nonHandsfree: Long, typing: Long) ->
                    HeatmapArgsViewModel(from, to, handsfree, nonHandsfree, typing, null)
                }
            })
        }
    }

    @After
    fun stop() {
        stopKoin()
    }

    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    @Test
    fun handsFreeCallsOnlyShowTheCallTitleLastTripsWarningAndNoPhoneUse() {
        lateinit var navController: NavHostController
        testsupport.ComposeScreen.releaseLeftFrame()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            navController = rememberNavController()
            AppTheme {
                NavHost(navController, startDestination = "Start") {
                    composable("Start") {}
                    with(DistractedDrivingNavigation) { addRoute(navController) }
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle()
        with(DistractedDrivingNavigation) {
            navController.navigateTo(dateFrom = "1 Mar 26", dateTo = "31 Mar 26", handsfree = 3, nonHandsfree = 0, typing = 0)
        }
        shadowOf(Looper.getMainLooper()).idle()
        val root = (activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0) as RootForTest
        val texts = nodes(root.semanticsOwner.unmergedRootSemanticsNode)
            .flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

        assertTrue(texts.toString(), "31 mar 26 - 1 mar 26" in texts)
        assertTrue(texts.toString(), "You made a call during this trip" in texts)
        assertTrue(texts.toString(), "You called during your last trip. Let calls wait until you stop." in texts)
        assertTrue(texts.toString(), "No phone use while driving" in texts)
    }
}
