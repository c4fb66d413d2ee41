package start

import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull

private fun roots(view: View): List<RootForTest> = listOfNotNull(view as? RootForTest) +
    ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { roots(group.getChildAt(it)) } }).orEmpty()

private fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }

/** The semantics nodes of the screen and of the dialog windows over it. */
fun AppStart.windowNodes(): List<SemanticsNode> = WindowManagerGlobal.getInstance().windowViews.flatMap { roots(it) }
    .flatMap { all(it.semanticsOwner.unmergedRootSemanticsNode) }

/** The semantics nodes of the dialog windows (Compose dialogs open windows of their own) over the screen. */
private fun AppStart.dialogNodes(): List<SemanticsNode> = WindowManagerGlobal.getInstance().windowViews
    .filter { it != activity.window.decorView }.flatMap { roots(it) }.flatMap { all(it.semanticsOwner.unmergedRootSemanticsNode) }

/** The texts of the dialogs over the screen. */
fun AppStart.dialogTexts(): List<String> =
    dialogNodes().flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

/** Taps, as a user does, the button of a dialog over the screen that shows [text]. */
fun AppStart.tapInDialog(text: String) {
    dialogNodes().first { node -> node.config.getOrNull(SemanticsActions.OnClick) != null &&
        all(node).any { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } } }
        .config[SemanticsActions.OnClick].action!!.invoke()
    settle()
}
