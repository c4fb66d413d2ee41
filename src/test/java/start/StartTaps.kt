package start

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull

private fun roots(view: View): List<RootForTest> = listOfNotNull(view as? RootForTest) +
    ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { roots(group.getChildAt(it)) } }).orEmpty()

private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

/** Taps, as a user does, the clickable element that shows [text], on the screen or in a dialog window over it. */
fun AppStart.tap(text: String) {
    android.view.WindowManagerGlobal.getInstance().windowViews.flatMap { roots(it) }.flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
        .first { node -> node.config.getOrNull(SemanticsActions.OnClick) != null &&
            nodes(node).any { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } } }
        .config[SemanticsActions.OnClick].action!!.invoke()
    settle()
}

/** The texts of the dialog windows (Compose dialogs open windows of their own) over the screen. */
fun AppStart.dialogTexts(): List<String> = android.view.WindowManagerGlobal.getInstance().windowViews
    .filter { it != activity.window.decorView }.flatMap { roots(it) }
    .flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
    .flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
