package start

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.navigation.NavHostController

/** The screen's semantics nodes, top to bottom. */
fun AppStart.nodes(): List<SemanticsNode> {
    fun root(view: View): RootForTest? = view as? RootForTest
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { root(group.getChildAt(it)) } }
    fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
    return root(activity.window.decorView)?.let { all(it.semanticsOwner.unmergedRootSemanticsNode) }.orEmpty()
}

/** Taps the element showing [text] (or described by it; the last such one if [last]), or the clickable element around it, as a user would. */
fun AppStart.tap(text: String, last: Boolean = false) {
    val shown = nodes().filter { node ->
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } ||
            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().contains(text)
    }
    var node: SemanticsNode? = if (last) shown.last() else shown.first()
    while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
    node!!.config[SemanticsActions.OnClick].action!!.invoke()
    settle()
}

/** Scrolls the screen's first scrolling list down by [pixels], as a swipe would. */
fun AppStart.scrollDown(pixels: Float) {
    nodes().first { it.config.getOrNull(SemanticsActions.ScrollBy) != null }.config[SemanticsActions.ScrollBy].action!!.invoke(0f, pixels)
    settle()
}

/** MainActivity's navigation controller. */
val AppStart.navController get() = activity.javaClass.getDeclaredField("composeNavController")
    .apply { isAccessible = true }.get(activity) as NavHostController

/** The route of the screen shown. */
fun AppStart.route(): String? = navController.currentDestination?.route

/** Presses the phone's back button. */
fun AppStart.back() {
    activity.onBackPressedDispatcher.onBackPressed()
    settle()
}
