package app.dashboard

import android.app.Application
import app.device.StringResources
import app.policy.DashboardInfoSource
import app.policy.GetMileageUseCase
import app.policy.PolicyListLoader
import app.policy.PolicyPeriodFetcher
import app.policy.PolicySelectionUseCase
import app.policy.VehicleListProvider
import app.device.TrackingController
import app.sensorlog.LogFileManager
import app.theme.SeverityPalette
import beacon.BeaconTracker
import brand.BrandConfig
import com.daldevo.abstractionsutils.utils.AnalyticsService
import com.quaravik.sensor.basedata.BeaconRangeState
import com.quaravik.sensor.basedata.BeaconRangingController
import com.quaravik.sensor.basedata.BeaconState
import com.quaravik.sensor.basedata.FeedbackAppRealmModule
import com.quaravik.sensor.basedata.usecases.GetJourneysUseCase
import com.quaravik.sensor.basedata.usecases.SendDailyLogUseCase
import com.quaravik.sensor.feedbackdata.FeedbackApiClientWrapper
import com.quaravik.sensor.feedbackdata.FeedbackDataSourceImpl
import com.quaravik.sensor.feedbackdata.FeedbackLocalDataSourceImpl
import com.quaravik.sensor.logindata.LoginManagerImpl
import com.quaravik.sensor.logindata.UserAssociationDataSourceImpl
import com.quaravik.sensor.logindata.data.VehicleLocalDataSourceImpl
import com.quaravik.sensor.logindata.data.VehicleRemoteDataSourceImpl
import com.quaravik.sensor.logindata.data.VehicleRepositoryImpl
import evsalia.InfoScreenViewModel
import evsalia.PolicyEvent
import java.lang.reflect.Proxy
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testsupport.BackendHost
import testsupport.SignedInUser
import testsupport.noOp

/**
 * J12 with the app's own session (AuthDataSourceImpl after LoginManagerImpl's log-in at the backend
 * stand-in): the policy picker lists the account's policies, and choosing the other one makes the
 * dashboard load that policy's feedback.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DashboardPolicySwitchTest {
    private val host = BackendHost()
    private val auth get() = host.authDataSource
    private val waiter = SignedInUser()

    @Before
    fun start() {
        host.start()
        UserAssociationDataSourceImpl().deleteAllUsersAssociation()
        host.online()
    }

    /** The stores live as long as the process: the next test finds them empty. */
    @After
    fun stop() {
        UserAssociationDataSourceImpl().deleteAllUsersAssociation()
        FeedbackAppRealmModule.realmInstance.executeTransaction { it.deleteAll() }
        host.stop()
    }

    /** A collaborator that does nothing: numbers read 0, flags false, anything else null. */
    private inline fun <reified T> idle(): T = Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ ->
        when (method.returnType) { Int::class.javaPrimitiveType -> 0; Boolean::class.javaPrimitiveType -> false; else -> null }
    } as T

    @Test
    fun choosingTheOtherPolicyShowsItsFeedback() {
        val vehicles = VehicleRepositoryImpl(VehicleRemoteDataSourceImpl(auth, "https://backend.example/"), VehicleLocalDataSourceImpl(), auth)
        val loginManager = LoginManagerImpl(noOp(), auth, "https://backend.example/", noOp(), host.preferences, idle<BeaconTracker>(),
                                            idle<TrackingController>(), vehicles, noOp(), host.context)
        assertTrue(runBlocking { loginManager.logIn("ann.driver@example.com", "Journey2024") })
        val feedback = FeedbackDataSourceImpl(FeedbackLocalDataSourceImpl(auth),
            FeedbackApiClientWrapper("https://backend.example/", auth, loginManager, "1.0", host.preferences), auth)
        val beacon = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(BeaconRangingController::class.java)) { _, _, _ ->
            BeaconState(BeaconRangeState.ACTIVE, 40211)
        } as BeaconRangingController
        val dashboard = DashboardViewModel(host.context, host.preferences,
            DashboardInfoSource(GetJourneysUseCase(noOp()), GetMileageUseCase(noOp()), PolicyPeriodFetcher(feedback), auth, noOp<AnalyticsService>()),
            auth, BrandConfig(host.context), StringResources(host.context),
            SendDailyLogUseCase(loginManager, auth, LogFileManager(false, host.context.filesDir.path, noOp(), "debug")),
            false, false, beacon, SeverityPalette, {}, {}, null)
        val first = waiter.awaitOnMain { dashboard.uiStateFlow.value.takeIf { it.isLoading && it.policyNumber == "SP-100231" } }
        // A beacon policy: each feedback set ends with the phone-use entry.
        assertEquals(R.string.feedback_category_smartphone, first.cycleItems[1].messages!!.last().categoryId)

        val picker = InfoScreenViewModel(PolicySelectionUseCase(PolicyListLoader(), VehicleListProvider(VehicleLocalDataSourceImpl())), auth, null)
        picker.handleEvent(PolicyEvent.RefreshPolicyList)
        val policies = waiter.awaitOnMain { picker.policyListFlow.value.takeIf { it.size == 2 } }
        picker.handleEvent(PolicyEvent.OnPolicySelected(policies.single { it.policyNumber == "SP-100498" }))

        // The lapsed policy has no review periods: no message sets, no score.
        val switched = waiter.awaitOnMain { dashboard.uiStateFlow.value.takeIf { it.isLoading && it.policyNumber == "SP-100498" } }
        assertEquals("SP-100498", auth.viewPolicyNumber)
        assertEquals(emptyList<CyclesToShow>(), switched.cycleItems)
        assertEquals(-1, switched.score)
    }
}
