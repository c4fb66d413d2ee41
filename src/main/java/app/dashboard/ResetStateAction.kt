/*
 * Sends a Reset event to the dashboard view model when invoked.
 */
package app.dashboard

internal class ResetStateAction(
  private val viewModel: DashboardViewModel,
) : () -> Unit {
  override fun invoke() {
    viewModel.onEvent(DashboardEvent.Reset)
  }
}
