package start

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull

private fun roots(view: View): List<RootForTest> = listOfNotNull(view as? RootForTest) +
    ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { roots(group.getChildAt(it)) } }).orEmpty()

private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

/** The semantics nodes of the screen and of the dialog windows (Compose dialogs open windows of their own) over it. */
fun AppStart.windowNodes(): List<SemanticsNode> = android.view.WindowManagerGlobal.getInstance().windowViews.flatMap { roots(it) }
    .flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }

/** The texts of the dialog windows (Compose dialogs open windows of their own) over the screen. */
fun AppStart.dialogTexts(): List<String> = android.view.WindowManagerGlobal.getInstance().windowViews
    .filter { it != activity.window.decorView }.flatMap { roots(it) }
    .flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
    .flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
