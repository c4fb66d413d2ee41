package journeys.view

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import app.device.ConnectivityMonitor
import app.device.PreferenceStore
import app.journey.JourneyRepository
import app.theme.AppTheme
import com.google.maps.android.compose.MapContents
import com.quaravik.sensor.basedata.usecases.JourneyWaypointsUseCase
import com.quaravik.sensor.journeydata.JourneyDataSourceImpl
import com.quaravik.sensor.journeydata.JourneyDownloadClient
import com.quaravik.sensor.journeydata.JourneyDownloadDataSourceToRealm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testsupport.SignedInUser

/** J16 detail: tapping a journey opens its route, fetched from the backend stand-in and handed to the map. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class JourneyDetailRouteTest {
    private val user = SignedInUser().start()

    @After
    fun stop() = user.stop()

    @Test
    fun theJourneysRouteIsDrawnAsAPolylineCentredOnItsBounds() {
        val download = JourneyDownloadDataSourceToRealm(JourneyDownloadClient("unused/", user.auth, "1.0"))
        val journeyId = user.callOffMain { download.getJourneyListCoroutine(user.policyNumber, 0) }.single().journeyId
        val source = JourneyDataSourceImpl(user.auth, user.app, PreferenceStore(user.app), download, JourneyRepository(),
            ConnectivityMonitor(user.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager))
        // The app's graph (app/di2) is not in the build yet: the detail view model as the route asks for it.
        loadKoinModules(module { viewModel { (id: String) -> JourneyDetailViewModel(id, JourneyWaypointsUseCase(source), null) } })

        lateinit var navController: NavHostController
        testsupport.ComposeScreen.releaseLeftFrame() // an earlier test's screen may have left a frame scheduled
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            navController = rememberNavController()
            AppTheme {
                NavHost(navController, startDestination = "Start") {
                    composable("Start") {}
                    journeyScreen(navController)
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle()
        navController.navigateToJourney(journeyId = journeyId)

        val line = user.awaitOnMain { MapContents.last?.polylines?.firstOrNull() }
        assertEquals(listOf(52.3702, 52.31, 52.2292), line.points.map { it.latitude })
        val camera = MapContents.last!!.cameraPositionState.position
        assertEquals((52.3702 + 52.2292) / 2, camera.target.latitude, 1e-9)
        assertEquals((4.8952 + 5.1669) / 2, camera.target.longitude, 1e-9)
        assertEquals(10f, camera.zoom)
    }
}
