package sensor.baseui.compose

import android.app.Application
import android.os.Looper
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.theme.AppTheme
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** J13: the help screen, drawn in the app theme, shows its tabs and the chosen tab's texts. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InfoHelpScreenTest {
    @Test
    fun showsTheTabsAndSwitchesToTheHeatmapTexts() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { AppTheme { InfoHelpScreen(InfoHelpViewModel(0, {}, null)) } }
        shadowOf(Looper.getMainLooper()).idle()
        val root = (activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0) as RootForTest

        val feedback = texts(root.semanticsOwner.unmergedRootSemanticsNode)
        assertTrue(feedback.toString(), feedback.containsAll(listOf("Help", "Feedback", "Discount", "Heatmap", "Excellent", "Highly dangerous")))
        // The close icon is drawn from its drawable.
        assertTrue(nodes(root.semanticsOwner.unmergedRootSemanticsNode).any {
            it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains("close") == true
        })

        // The heatmap tab's clickable column holds the tab title.
        nodes(root.semanticsOwner.unmergedRootSemanticsNode)
            .first { it.config.getOrNull(SemanticsActions.OnClick) != null && "Heatmap" in texts(it) }
            .config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()

        val heatmap = texts(root.semanticsOwner.unmergedRootSemanticsNode)
        assertTrue(heatmap.toString(), "What does the map show?" in heatmap && "Excellent" !in heatmap)
    }

    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    private fun texts(node: SemanticsNode): List<String> =
        nodes(node).flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
}
