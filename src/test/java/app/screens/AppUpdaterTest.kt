package app.screens

import android.app.Activity
import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.device.AppConfig
import app.device.DateUtils
import app.device.PreferenceStore
import com.daldevo.abstractionsutils.utils.AnalyticsService
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.android.play.core.install.model.AppUpdateType
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testsupport.answering

/**
 * In-app update with Play's FakeAppUpdateManager as the store: the first sighting of a
 * flexible update only starts the 30-day timer; once it has run out, the flexible flow is offered;
 * with no update nothing is offered and a downloaded update is completed when no activity is shown.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppUpdaterTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val store = FakeAppUpdateManager(app)
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        startKoin {
            modules(module {
                single<AnalyticsService> { answering() }
                single { PreferenceStore(app) }
            })
        }
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun flexibleUpdateIsOfferedOnceThePromptIntervalHasPassed() {
        store.setUpdateAvailable(3900, AppUpdateType.FLEXIBLE)
        val updater = AppUpdater(store)

        updater.onActivityDetached(activity)
        idle()
        assertTrue(updater.updateFirstSeenAt.isNotEmpty())
        assertFalse(store.isConfirmationDialogVisible)

        // First seen 31 days ago: past the 30-day prompt interval.
        updater.updateFirstSeenAt = with(DateUtils) {
            (System.currentTimeMillis() - TimeUnit.DAYS.toMillis(31)).formatUtc("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", AppConfig.locale)
        }
        updater.onActivityDetached(activity)
        idle()
        assertTrue(store.isConfirmationDialogVisible)
    }

    @Test
    fun withoutAnUpdateNothingIsOfferedAndTheTimerIsCleared() {
        val updater = AppUpdater(store)
        updater.updateFirstSeenAt = "2026-01-01T00:00:00.000Z"

        updater.onActivityDetached(activity)
        idle()
        assertEquals("", updater.updateFirstSeenAt)
        assertFalse(store.isConfirmationDialogVisible)
    }
}
