/*
 * Draws a circle filled with the message's category color when invoked with a DrawScope; any other
 * argument fails the cast.
 */
package app.dashboard

import androidx.compose.ui.graphics.drawscope.DrawScope

internal class DrawBehindAction(
  private val message: FeedbackMessage,
) : (Any?) -> Unit {
  override fun invoke(value: Any?) {
    drawBehind(value as DrawScope)
  }

  private fun drawBehind(drawScope: DrawScope) {
    drawScope.drawCircle(message.categoryColor)
  }
}
