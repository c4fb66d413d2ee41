/*
 * Wraps a no-argument action as a function object that simply runs it.
 */
package app.dashboard

internal class InvokeAction(
  private val action: () -> Unit,
) : () -> Unit {
  override fun invoke() {
    action.invoke()
  }
}
