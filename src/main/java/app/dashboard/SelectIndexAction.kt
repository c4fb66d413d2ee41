/*
 * Converts a numeric argument to an Int and sends a ScrollMessageSet event with it to the view
 * model.
 */
package app.dashboard

internal class SelectIndexAction(
  private val viewModel: DashboardViewModel,
) : (Any?) -> Unit {
  override fun invoke(value: Any?) {
    // toInt truncates, so 2.9 selects index 2.
    selectIndex((value as Number).toInt())
  }

  private fun selectIndex(index: Int) {
    viewModel.onEvent(DashboardEvent.ScrollMessageSet(index))
  }
}
