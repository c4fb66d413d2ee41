package app.dashboard

import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import app.policy.HeatmapUseCase
import app.theme.AppTheme
import com.google.android.gms.maps.MapView
import com.google.maps.android.heatmaps.HeatmapTileProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testsupport.SignedInUser

/** J14: a feedback message's heatmap, fetched from the backend stand-in and handed to the map. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class HeatmapFromBackendTest {
    private val user = SignedInUser().start()

    @After
    fun stop() = user.stop()

    private fun mapViewIn(view: View): MapView? = when (view) {
        is MapView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { mapViewIn(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun theMessagesPointsAreDrawnWithinTheirBounds() {
        val viewModel = HeatmapViewModel(HeatmapUseCase(user.feedback()), 9101, "SPEED", "12 Sep")
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { AppTheme { HeatmapScreen(viewModel) {} } }

        val map = user.awaitOnMain { mapViewIn(activity.window.decorView)?.map?.takeIf { it.tileOverlays.isNotEmpty() } }

        val provider = map.tileOverlays.single().tileProvider as HeatmapTileProvider
        assertEquals(listOf(52.3702, 52.3731, 52.0907), provider.points.map { it.latitude })
        assertEquals(80, provider.radius)
        assertEquals(52.0907, map.cameraBounds!!.southwest.latitude, 1e-9)
        assertEquals(5.1214, map.cameraBounds!!.northeast.longitude, 1e-9)
        assertEquals(13f, map.maxZoomPreference)
        // Gestures come back once the camera has zoomed to the points.
        assertTrue(map.getUiSettings().allGesturesEnabled)
    }
}
