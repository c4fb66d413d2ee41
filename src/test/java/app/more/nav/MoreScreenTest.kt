package app.more.nav

import android.app.Application
import android.content.Intent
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
import androidx.test.core.app.ApplicationProvider
import app.device.StringResources
import app.theme.AppTheme
import app.theme.PartnerColors
import app.theme.SeverityPalette
import com.daldevo.abstractionsutils.utils.AnalyticsService
import java.lang.reflect.Proxy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.compose.koinViewModel
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.parameter.parametersOf
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sensor.baseui.compose.ScreenRoute

/**
 * J19: the More rows from SettingsEntries on SettingsViewModel (as app.presentation's module
 * defines it); a link row sends its analytics event and hands its URL to the system, a navigating row
 * routes (Licences, listing the libraries with their licence texts).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MoreScreenTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val events = mutableListOf<Any>()

    @Before
    fun koin() {
        val analytics = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AnalyticsService::class.java)) { _, method, args ->
            if (method.name == "trackLink") events += args[0]
            null
        } as AnalyticsService
        startKoin {
            // app.presentation's module (out of the build with DriversPresenter) defines the two view models so.
            modules(module {
                factory { SettingsViewModel(get(), it[0], get(), get()) }
                factory { LicencesViewModel(get(), get(), get()) }
                single { StringResources(app) }
                single<PartnerColors> { SeverityPalette }
                single { analytics }
            })
        }
    }

    @After
    fun stop() {
        stopKoin()
    }

    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    private fun texts(root: RootForTest) =
        nodes(root.semanticsOwner.unmergedRootSemanticsNode).flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    private fun click(root: RootForTest, text: String) {
        var node = nodes(root.semanticsOwner.unmergedRootSemanticsNode)
            .first { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }
        while (node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent!!
        node.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun rowsOpenTheirLinkOrRoute() {
        lateinit var navController: NavHostController
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            navController = rememberNavController()
            val links = NavigationLinks(demo = null, licenses = { navController.navigate(ScreenRoute.LicensesScreen.route) }, beacon = null, colours = null)
            AppTheme {
                NavHost(navController, startDestination = ScreenRoute.MoreScreen.route) {
                    composable(ScreenRoute.MoreScreen.route) {
                        MoreScreen(viewModel = koinViewModel<SettingsViewModel>(parameters = { parametersOf(links) }))
                    }
                    composable(ScreenRoute.LicensesScreen.route) { LicencesScreen(viewModel = koinViewModel()) }
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle()
        val root = (activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0) as RootForTest
        assertTrue(texts(root).containsAll(listOf("Frequently asked questions", "Your device", "Privacy policy", "Licences")))

        click(root, "Frequently asked questions")
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://www.example.com/faq", opened.dataString)

        click(root, "Licences")
        assertEquals(ScreenRoute.LicensesScreen.route, navController.currentDestination?.route)
        assertTrue(texts(root).containsAll(listOf("Gson", "Apache License, Version 2.0")))
        assertEquals(listOf(AnalyticsService.LinkEvent.LinkMoreFAQs, AnalyticsService.LinkEvent.LinkMoreLicences), events)
    }
}
