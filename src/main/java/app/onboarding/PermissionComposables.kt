/*
 * Holds a composable lambda that renders nothing.
 */
package app.onboarding

import androidx.compose.runtime.Composable

object PermissionComposables {
  val permissionFragmentLambda: @Composable () -> Unit = {
  }
}
