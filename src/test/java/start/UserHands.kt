package start

import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.quaravik.sensor.feature.MainActivity
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock

/**
 * A user's hands on the running app of [AppStart]: the screen's and its open dialogs' texts read, fields
 * typed into and buttons pressed through the semantics tree, then the app left to settle. Only the dialogs of the
 * activity shown count: one an earlier activity left open is behind it.
 */
private fun roots(start: AppStart): List<RootForTest> =
    (listOf(start.activity.window.decorView) + ShadowDialog.getShownDialogs()
        .filter { dialog -> dialog.isShowing && generateSequence(dialog.context) { (it as? ContextWrapper)?.baseContext }.any { it === start.activity } }
        .map { it.window!!.decorView })
        .flatMap { composeViews(it) }

private fun composeViews(view: View): List<RootForTest> = when (view) {
    is RootForTest -> listOf(view)
    is ViewGroup -> (0 until view.childCount).flatMap { composeViews(view.getChildAt(it)) }
    else -> emptyList()
}

private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

private fun AppStart.allNodes() = roots(this).flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }

private fun texts(node: SemanticsNode) =
    nodes(node).flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

/**
 * Runs the main looper a task at a time for some seconds of the clock, with the backend's answers arriving, until the
 * texts stay the same: bounded by the clock, not by idleness, as a spinner's frames follow each other without end.
 */
fun AppStart.calm() {
    val looper = shadowOf(Looper.getMainLooper())
    var last = emptyList<String>()
    repeat(20) {
        val end = SystemClock.uptimeMillis() + 500
        var tasks = 0
        while (SystemClock.uptimeMillis() < end && tasks++ < 1000) {
            val next = looper.nextScheduledTaskTime
            if (next == Duration.ZERO || next.toMillis() > SystemClock.uptimeMillis()) ShadowSystemClock.advanceBy(Duration.ofMillis(16))
            else looper.runOneTask()
        }
        Thread.sleep(50)
        val now = shown()
        if (now == last && now.isNotEmpty()) return
        last = now
    }
}

/** The texts of the screen and of its open dialogs. */
fun AppStart.shown(): List<String> = allNodes().flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

/** Presses the last clickable element that shows [text] (a dialog's button comes after the screen's), once shown. */
fun AppStart.press(text: String) = apply {
    val button = { allNodes().lastOrNull { it.config.getOrNull(SemanticsActions.OnClick) != null && text in texts(it) } }
    await { button() != null }
    button()!!.config[SemanticsActions.OnClick].action!!.invoke()
    calm()
}

/** Types [text] into the [index]th text field on the screen, counted from the top. */
fun AppStart.enter(index: Int, text: String) = apply {
    allNodes().filter { it.config.getOrNull(SemanticsActions.SetText) != null }[index]
        .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
    calm()
}

/** Settles the app until [condition] holds. */
fun AppStart.await(condition: () -> Boolean) = apply {
    val until = System.currentTimeMillis() + 30_000
    while (!condition() && System.currentTimeMillis() < until) calm()
    assertTrue(shown().toString(), condition())
}

/** Settles the app until some text of the screen or its dialogs contains [text]. */
fun AppStart.awaitText(text: String) = await { shown().any { text in it } }

/** Opens [link] as the phone delivers a tapped link: a VIEW intent that starts MainActivity, which is then shown. */
fun AppStart.open(link: String) = apply {
    activity = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get()
    calm()
}
