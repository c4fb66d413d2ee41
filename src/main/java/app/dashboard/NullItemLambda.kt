/*
 * Function object that ignores its argument and always returns null.
 */
package app.dashboard

internal object NullItemLambda : (Any?) -> Nothing? {
  override fun invoke(item: Any?): Nothing? {
    return null
  }
}
