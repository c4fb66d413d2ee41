package start

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.work.WorkManager
import app.resources3.StringResourceIds
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import resources.ChecklistLabels

/**
 * FeedbackApp and MainActivity start the program; logged out it opens the login choice, and for the
 * stand-in's seed user, logged in and onboarded, the dashboard with its five-tab bottom bar and the
 * periodic work scheduled.
 */
@RunWith(testsupport.AppRunner::class)
class ProgramStartTest {
    private var start: AppStart? = null

    @After
    fun stop() {
        start?.backend?.stop()
    }

    @Test
    fun loggedOutOpensTheLoginChoice() {
        val texts = AppStart().also { start = it }.launch().texts()
        val app = start!!.app
        assertTrue(texts.toString(), app.getString(StringResourceIds.login_choice_message) in texts)
        assertTrue(texts.toString(), app.getString(StringResourceIds.login_button) in texts)
        assertTrue(texts.toString(), app.getString(StringResourceIds.activation_button) in texts)
    }

    @Test
    fun loggedInOpensTheDashboardWithFiveTabs() {
        val texts = AppStart("ann").also { start = it }.launch().texts()
        val app = start!!.app
        val tabs = listOf(ChecklistLabels.dashboardTitle, ChecklistLabels.journeysTitle, ChecklistLabels.beaconTitle,
            ChecklistLabels.discountTitle, ChecklistLabels.moreTitle).map { app.getString(it) }
        tabs.forEach { tab -> assertTrue(texts.toString(), tab in texts) }
        // Each tab shows its label in the same place, none pushed down by a larger icon
        val labels = start!!.nodes().filter { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text in tabs } }
        assertEquals(labels.map { it.boundsInRoot }.toString(), 1, labels.map { it.boundsInRoot.top to it.boundsInRoot.height }.distinct().size)
        val heartbeat = WorkManager.getInstance(app).getWorkInfosByTag("com.quaravik.sensor.heartbeat").get()
        assertTrue(heartbeat.isNotEmpty())
    }
}
