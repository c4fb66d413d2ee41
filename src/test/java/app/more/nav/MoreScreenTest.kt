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
import app.account.AccountViewModel
import app.account.ChangeCredentialsViewModel
import app.credentials.ChangeCredentialsUseCases
import app.credentials.UpdateEmailUseCase
import app.credentials.UpdatePasswordUseCase
import app.device.PreferenceStore
import com.daldevo.abstractionsutils.models.JourneyStatusImpl
import com.quaravik.sensor.basedata.usecases.PasswordUseCase
import com.quaravik.sensor.basedata.usecases.UsernameUseCase
import testsupport.SignedInUser
import com.quaravik.sensor.basedata.AuthDataSource
import testsupport.noOp

/**
 * J19: the More tab as AppNavigation adds it (addMoreScreen, addLicensesScreen): the profile screen
 * around the rows from SettingsEntries on SettingsViewModel; a link row sends its analytics event and
 * hands its URL to the system, a navigating row routes (Licences, listing the libraries with their
 * licence texts; the device row through AppNavigation's device click), and the profile's change
 * credentials link opens that screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MoreScreenTest {
    private val user = SignedInUser()
    /** The seeded user's session on the default environment. */
    private val session = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AuthDataSource::class.java)) { _, method, args ->
        if (method.name == "getEnvironment") "" else method.invoke(user.auth, *(args ?: emptyArray()))
    } as AuthDataSource
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val events = mutableListOf<Any>()

    @Before
    fun koin() {
        val analytics = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AnalyticsService::class.java)) { _, method, args ->
            if (method.name == "trackLink") events += args[0]
            null
        } as AnalyticsService
        startKoin {
            // app.presentation's module defines the view models so; the session is the seeded user's.
            modules(module {
                factory { SettingsViewModel(get(), it[0], get(), get()) }
                factory { LicencesViewModel(get(), get(), get()) }
                factory { AccountViewModel(app, session, JourneyStatusImpl(PreferenceStore(app)), get(), get(), PreferenceStore(app)) }
                factory { ChangeCredentialsViewModel(ChangeCredentialsUseCases(UsernameUseCase(), PasswordUseCase(),
                                                     UpdateEmailUseCase(noOp()), UpdatePasswordUseCase(noOp())), get()) }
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
        var deviceClicks = 0
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            navController = rememberNavController()
            AppTheme {
                NavHost(navController, startDestination = ScreenRoute.MoreScreen.route) {
                    addMoreScreen(this, navController, onDeviceCLick = { deviceClicks++ }, onPrivacyPolicyClick = {})
                    addLicensesScreen(this, navController)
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

        click(root, "Your device")
        assertEquals(1, deviceClicks)

        click(root, "Licences")
        assertEquals(ScreenRoute.LicensesScreen.route, navController.currentDestination?.route)
        assertTrue(texts(root).containsAll(listOf("Gson", "Apache License, Version 2.0")))
        assertEquals(listOf(AnalyticsService.LinkEvent.LinkMoreFAQs, AnalyticsService.LinkEvent.LinkMoreLicences), events)

        navController.popBackStack()
        shadowOf(Looper.getMainLooper()).idle()
        click(root, "Change e-mail or password")
        assertEquals(ScreenRoute.ChangeCredentialsScreen.route, navController.currentDestination?.route)
    }
}
