package app.dashboard

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

/**
 * For each emitted index, finds that item among the visible ones and, when its String key matches
 * keyMatcher and the rest after the first character parses as an Int, stores the key and reports
 * that number.
 */
internal class IndexSelectionCollector(
  private val listState: LazyListState,
  private val keyMatcher: Regex,
  private val selectedKey: MutableState<String?>,
  private val onIndexSelected: (Int) -> Unit,
) : FlowCollector<Int> {
  override suspend fun emit(index: Int) {
    val items = listState.layoutInfo.visibleItemsInfo
    if (items.isEmpty()) return
    val match = items.firstOrNull { it.index == index } ?: return
    // Keys must be Strings; any other key type throws here.
    val key = match.key as String
    if (!keyMatcher.matches(key)) return
    // Keys carry a one-character prefix before the numeric part
    val text = key.substring(1)
    val value = text.toIntOrNull() ?: return
    // A repeat emission for the already selected key does not notify again; for example, key "m7"
    // reports 7 only once.
    if (selectedKey.value == key) return
    selectedKey.value = key
    onIndexSelected(value)
  }
}
