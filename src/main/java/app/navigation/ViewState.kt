/*
 * Sealed set of four stateless singletons, so a when can cover them all.
 */
package app.navigation

sealed class ViewState {
  object Loading : ViewState()

  object Success : ViewState()

  object Empty : ViewState()

  object Failed : ViewState()
}
