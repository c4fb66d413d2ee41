/*
 * Draws the policy card at a given list position, marking it selected when its policy number
 * matches the one passed in.
 */
package app.dashboard

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.state.EvsaLiaState as Policy

internal class LazyItemContent(
  private val items: List<Any?>,
  private val selectedPolicyNumber: String,
  private val onPolicySelected: (Policy) -> Unit,
  private val onPolicyRemoved: () -> Unit,
) {

  @Composable
  internal fun draw(scope: LazyItemScope, index: Int) {
    // The item at index must be an EvsaLiaState; anything else throws on the cast.
    val policy = items[index] as Policy
    val isSelected = selectedPolicyNumber == policy.policyNumber
    EvsaLiaCard(policy, onPolicySelected, onPolicyRemoved, isSelected)
  }
}
