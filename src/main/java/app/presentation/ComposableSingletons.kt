/*
 * Holds two reusable composable lambdas: the credentials-change screen on its own, and the same
 * screen wrapped in AppTheme.
 */
package app.presentation

import androidx.compose.runtime.Composable
import app.account.ChangeCredentialsScreen
import app.theme.AppTheme

internal object ComposableSingletons {
  val lambda1: @Composable () -> Unit = { ChangeCredentialsScreen() }
  val lambda2: @Composable () -> Unit = { AppTheme { lambda1() } }
}
