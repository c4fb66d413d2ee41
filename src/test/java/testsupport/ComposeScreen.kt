package testsupport

import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import app.theme.AppTheme
import java.time.Duration
import kotlin.coroutines.ContinuationInterceptor
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock

/**
 * A screen shown in an activity and used as a user would: its texts read, its fields typed into and
 * its buttons pressed through the semantics tree, its dialogs' windows included.
 */
class ComposeScreen(content: @Composable () -> Unit) {
    private val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
    val activity: ComponentActivity = controller.get()

    init {
        releaseLeftFrame()
        open += this
        activity.setContent { AppTheme { content() } }
        idle()
    }

    companion object {
        private val open = mutableListOf<ComposeScreen>()

        /**
         * Compose's main-thread dispatcher and its Choreographer outlive a test, but the main looper's
         * messages don't: a frame an earlier test left scheduled is dropped while its flags stay set, and
         * no frame would come again. The flags are cleared, so the next frame is scheduled anew.
         */
        fun releaseLeftFrame() {
            val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
            fun clear(owner: Any, name: String) = owner.javaClass.getDeclaredField(name).run { isAccessible = true; setBoolean(owner, false) }
            clear(dispatcher, "scheduledFrameDispatch")
            clear(dispatcher, "scheduledTrampolineDispatch")
            clear(dispatcher.choreographer, "mFrameScheduled")
        }

        /**
         * Ends the screens' activities and runs the frame they leave scheduled: Compose's frame clock
         * outlives a test, and a frame still pending at its end would hold back every later test's frames.
         */
        fun closeAll() {
            open.forEach { it.controller.pause().stop().destroy() }
            open.clear()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    // Bounded by a count of tasks, not by idleness: a spinner's frames follow each other without end.
    fun idle() {
        val looper = shadowOf(Looper.getMainLooper())
        repeat(100) {
            val next = looper.nextScheduledTaskTime
            if (next == Duration.ZERO || next.toMillis() > SystemClock.uptimeMillis()) return ShadowSystemClock.advanceBy(Duration.ofMillis(20))
            looper.runOneTask()
        }
    }

    private fun roots(): List<RootForTest> =
        (listOf(activity.window.decorView) + ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView })
            .flatMap { composeViews(it) }

    private fun composeViews(view: View): List<RootForTest> = when (view) {
        is RootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { composeViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    private fun allNodes() = roots().flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }

    private fun texts(node: SemanticsNode) =
        nodes(node).flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    fun texts(): List<String> = allNodes().flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    /** Presses the last clickable element that shows [text] (a dialog's button comes after the screen's). */
    fun click(text: String) {
        allNodes().last { it.config.getOrNull(SemanticsActions.OnClick) != null && text in texts(it) }
            .config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** Types [text] into the [index]th text field of the screen, counted from the top. */
    fun type(index: Int, text: String) {
        allNodes().filter { it.config.getOrNull(SemanticsActions.SetText) != null }[index]
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        idle()
    }

    fun waitFor(condition: () -> Boolean) {
        val until = System.currentTimeMillis() + 30_000
        while (!condition() && System.currentTimeMillis() < until) {
            Thread.sleep(50)
            idle()
        }
        assertTrue("condition not met in time", condition())
    }

    /** Waits until some text of the screen or its dialogs contains [text]. */
    fun waitForText(text: String) = waitFor { texts().any { text in it } }
}
