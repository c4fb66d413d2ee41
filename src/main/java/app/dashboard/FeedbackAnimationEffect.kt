/*
 * Snaps the feedback animators to their starting values according to the dashboard's policy cycle
 * state, then reports completion through onFinished.
 */
package app.dashboard

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.AnimationVector4D
import androidx.compose.ui.graphics.Color
import app.state.DashboardState
import com.quaravik.sensor.basedata.model.PolicyCycleState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class FeedbackAnimationEffect(
  private val cycleSource: DashboardState,
  private val onFinished: () -> Unit,
  private val animator: Animatable<Float, AnimationVector1D>,
  private val targetValue: Float,
  private val selection: Color?,
  private val selectionAnimator: Animatable<Color, AnimationVector4D>,
) {

  public suspend fun invoke(scope: CoroutineScope) {
    val state = cycleSource.policyCycleState
    // Only the MultipleMessageSetsInCurrentReviewPeriod state snaps both animators; a null
    // selection leaves the color animator untouched.
    if (state != PolicyCycleState.BlackMessage && cycleSource.policyCycleState == PolicyCycleState.MultipleMessageSetsInCurrentReviewPeriod) {
      scope.launch {
        animator.snapTo(targetValue)
      }
      scope.launch {
        if (selection != null) {
          selectionAnimator.snapTo(selection)
        }
      }
    } else if (cycleSource.policyCycleState == PolicyCycleState.BlackMessage) {
      scope.launch {
        // In the BlackMessage state only the value animator moves, to a fixed 10f instead of
        // targetValue.
        animator.snapTo(10f)
      }
    }
    // Runs in every state, including ones matching neither branch, as soon as the launches are
    // started rather than after the snaps finish.
    onFinished()
  }
}
