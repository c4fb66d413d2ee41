/*
 * Maps a numeric index to the transformed item at that position; non-Number input or an
 * out-of-range index throws.
 */
package app.dashboard

internal class ListItemMapper(
  private val transform: (Any?) -> Any?,
  private val items: List<Any?>,
) : (Any?) -> Any? {
  override fun invoke(value: Any?): Any? {
    val index = (value as Number).toInt()
    return getItem(index)
  }

  private fun getItem(index: Int): Any? = transform(items[index])
}
