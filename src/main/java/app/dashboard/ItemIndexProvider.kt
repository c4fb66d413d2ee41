/*
 * Reports the list's first visible item index each time it is called.
 */
package app.dashboard

import androidx.compose.foundation.lazy.LazyListState

internal class ItemIndexProvider(
  private val listState: LazyListState,
) : () -> Int {
  override fun invoke(): Int = listState.firstVisibleItemIndex
}
