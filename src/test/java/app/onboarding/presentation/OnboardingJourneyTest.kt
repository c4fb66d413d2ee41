package app.onboarding.presentation

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.SensorManager
import android.os.Looper
import android.view.ViewGroup
import androidx.activity.compose.setContent
import androidx.compose.material3.Text
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.FragmentActivity
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import app.device.BluetoothChecker
import app.device.DevicePermissionsImpl
import app.device.PermissionChecks
import app.device.PermissionsManager
import app.device.PolicyJsonBuilder
import app.device.PreferenceStore
import app.device.UserPermissionsChecker
import app.di2.AuthUseCaseProvider
import app.di2.AuthorisedServiceDefinition
import app.di2.LoginViewModelProvider
import app.di2.PermissionViewModelProvider
import app.di2.SettingsViewModelProvider
import app.di2.TestServiceFactory
import app.onboarding.PermissionResultContract
import app.permissions.LocationSettingsHelper
import app.permissions.RequestNonMandatoryPermissionSupport
import app.permissions.RequestNonMandatoryPermissionSupportImpl
import app.theme.AppTheme
import com.daldevo.abstractionsutils.models.AppDataSourceImp
import com.daldevo.abstractionsutils.models.PolicyDeviceType
import com.daldevo.abstractionsutils.models.PolicyStatus
import com.daldevo.abstractionsutils.models.UserAssociationObject
import com.daldevo.abstractionsutils.utils.AnalyticsService
import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.basedata.FeedbackAppRealmModule
import com.quaravik.sensor.logindata.AuthDataSourceImpl
import com.quaravik.sensor.logindata.UserAssociationDataSourceImpl
import io.realm.Realm
import java.lang.reflect.Proxy
import onboarding.permissionModule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sensor.baseui.compose.GraphRoute
import walkthrough.WalkthroughFeatures
import walkthrough.WalkthroughFeaturesProvider

/**
 * J10's branch for an OBD policy (the journey through the start, for a beacon policy, is start.OnboardingFromStartTest):
 * after the welcome screen and the walkthrough, the permission screen asks only for notifications, and answering it
 * leads to the dashboard with onboarding complete.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OnboardingJourneyTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val preferences = PreferenceStore(context)

    @After
    fun tearDown() = stopKoin()

    private fun authDataSource(): AuthDataSource = AuthDataSourceImpl(
        context, FeedbackAppRealmModule.realmConfig, AppDataSourceImp(preferences),
        PolicyJsonBuilder(preferences, "Google", "Pixel", 35, "unique", "2.2.1"), preferences, "2.2.1-partner", 3795,
    )

    /** Starts the onboarding graph as AppNavigation joins it, for a user with one active policy of the given device type. */
    private fun startOnboarding(deviceType: PolicyDeviceType): AuthDataSource {
        Realm.init(context)
        UserAssociationDataSourceImpl().updateOrAddUserAssociations(listOf(UserAssociationObject(
            _ID = 1, policyNumber = "SP-1", startDate = "2026-01-01T00:00:00.000+01:00", endDate = "2027-01-01T00:00:00.000+01:00",
            status = PolicyStatus.active.ordinal, isOwner = true, deviceType = deviceType.ordinal, journeyRecordingEnabled = true,
        )))
        val auth = authDataSource()
        val permissions = PermissionsManager(
            DevicePermissionsImpl(context, context.getSystemService(Context.SENSOR_SERVICE) as SensorManager), BluetoothChecker(context),
        )
        val analytics = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AnalyticsService::class.java)) { _, _, _ -> null } as AnalyticsService
        startKoin {
            modules(permissionModule, module {
                single { auth }
                single<UserPermissionsChecker> { permissions }
                single<PermissionChecks> { BluetoothChecker(context) }
                single { preferences }
                single { analytics }
                single<WalkthroughFeaturesProvider> { WalkthroughFeatures(get()) }
                single(definition = AuthorisedServiceDefinition)
                single(definition = TestServiceFactory)
                single(definition = AuthUseCaseProvider)
                single<RequestNonMandatoryPermissionSupport> { RequestNonMandatoryPermissionSupportImpl() }
                factory { SettingsViewModelProvider.create(this, it) }
                factory { LoginViewModelProvider.create(this, it) }
                factory { PermissionViewModelProvider.create(this, it) }
            })
        }
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).create()
        val activity = controller.get()
        current = activity
        val launcher = activity.registerForActivityResult(PermissionResultContract()) { }
        controller.start().postCreate(null).resume().visible()
        activity.setContent {
            val navController = rememberNavController()
            // As AppNavigation finishes onboarding from either permission screen: the flag, then the dashboard.
            val completeOnboarding = {
                if (!auth.isOnBoardingComplete) auth.isOnBoardingComplete = true
                navController.popBackStack()
                navController.navigate("Dashboard")
            }
            AppTheme {
                NavHost(navController, startDestination = GraphRoute.OnboardingGraph.route) {
                    addOnboardingGraph(this, navController, auth)
                    addSensorPermissionScreen(this, LocationSettingsHelper(activity), completeOnboarding, launcher)
                    addNonSensorPermissionScreen(this, completeOnboarding)
                    composable("Dashboard") { Text("Dashboard") }
                }
            }
        }
        idle()
        assertTrue(texts().toString(), texts().contains("Welcome"))
        click("Get started")
        assertTrue(texts().toString(), texts().contains("Feedback on every trip"))
        click("Skip")
        return auth
    }

    @Test
    fun anObdPolicyIsAskedOnlyForNotifications() {
        val auth = startOnboarding(PolicyDeviceType.OBD)
        assertTrue(texts().toString(), texts().contains("Notifications"))
        click("OK")
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), answerPermissionDialog())
        assertTrue(texts().toString(), texts().contains("Dashboard"))
        assertTrue(auth.isOnBoardingComplete)
    }

    /**
     * The user allows everything the system dialog asks for: the answer comes back to the activity
     * the way the platform returns it. Returns what was asked for.
     */
    private fun answerPermissionDialog(): List<String> {
        val shadowActivity = shadowOf(current)
        val request = shadowActivity.lastRequestedPermission
        shadowOf(context).grantPermissions(*request.requestedPermissions)
        shadowActivity.receiveResult(shadowActivity.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent()
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED }))
        idle()
        return request.requestedPermissions.toList()
    }

    private lateinit var current: FragmentActivity

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun root(): RootForTest =
        (current.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0) as RootForTest

    private fun click(text: String) {
        nodes(root().semanticsOwner.unmergedRootSemanticsNode)
            .first { it.config.getOrNull(SemanticsActions.OnClick) != null && text in texts(it) }
            .config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    private fun texts() = texts(root().semanticsOwner.unmergedRootSemanticsNode)

    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    private fun texts(node: SemanticsNode): List<String> =
        nodes(node).flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
}
