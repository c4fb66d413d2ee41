/*
 * Renders the sticky header as a dashboard info bar whose title joins start and end with " - ", so
 * "A" and "B" give "A - B", followed by the info text.
 */
package app.dashboard

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal class StickyHeaderContent(
  private val headerStart: String,
  private val headerEnd: String,
  private val infoText: String,
) {

  @Composable
  internal fun draw(stickyHeader: LazyItemScope) {
    DashboardBottomInfoBar(
      Modifier,
      "$headerStart - $headerEnd",
      infoText,
    )
  }
}
