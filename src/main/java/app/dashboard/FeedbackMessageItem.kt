/*
 * Renders one feedback message card in one of three ways. Smartphone-category messages get a fixed
 * 50dp card whose click navigates with handsfree, non-handsfree and typing minutes taken from
 * drivingMessages. Messages with a heatmap get a card whose click passes the message id, its title
 * and a formatted date range. Any other message gets a card with no click handling.
 */
package app.dashboard

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.quaravik.sensor.basedata.model.MessageDistractedDriving
import fb.categoryTitleRes
import app.resources3.StringResourceIds
import app.device.DateUtils
import java.util.Locale

internal class FeedbackMessageItem(
  private val message: FeedbackMessage,
  private val drivingMessages: List<MessageDistractedDriving>?,
  private val dateFrom: String,
  private val dateTo: String,
  private val onMessageClick: (String, String, String) -> Unit,
  private val onNavigate: (String, String, Long, Long, Long) -> Unit,
) {

  @Composable
  public fun draw(scope: LazyItemScope) {
    // The category is recognised by comparing categoryId with the result of categoryTitleRes for
    // "SMARTPHONE".
    if (message.categoryId == categoryTitleRes("SMARTPHONE")) {
      var handsFreeUsedDuration = 0L
      var nonHandsFreeUsedDuration = 0L
      var typingDrivenDuration = 0L
      if (drivingMessages != null) {
        // Each type is assigned rather than added, so when several entries share a type the last
        // one wins; unknown types are ignored and absent types stay 0.
        for (next in drivingMessages) {
          val minutes = toWholeMinutes(next.duration)
          when (next.type) {
            "HANDSFREE_CALL" -> handsFreeUsedDuration = minutes
            "CALL" -> nonHandsFreeUsedDuration = minutes
            "TYPING" -> typingDrivenDuration = minutes
          }
        }
      }
      val cardMods =
        Modifier.clickable {
          // The lambda captures the minute totals computed during this composition.
          onNavigate(dateFrom, dateTo, handsFreeUsedDuration, nonHandsFreeUsedDuration, typingDrivenDuration)
        }
      FeedbackMessageCard(cardMods.height(50.dp), message)
    } else if (message.isHeatmapAvailable) {
      // The locale comes from language and country string resources, so date formatting follows
      // the app's resources.
      val locale = Locale(stringResource(StringResourceIds.localeLanguage), stringResource(StringResourceIds.localeCountry))
      val tableHeaderFormat = stringResource(StringResourceIds.dateRangeFormat)
      // Both dates go through DateUtils.formatDate with the same pattern and fill the two slots of
      // the localized range format.
      val dateRangeStr =
        String.format(
          tableHeaderFormat,
          DateUtils.formatDate(dateFrom, "dd MMM yy", "dd MMM yy", locale),
          DateUtils.formatDate(dateTo, "dd MMM yy", "dd MMM yy", locale),
        )
      // message.categoryId is a string resource id and also serves as the detail title.
      val colorsTitle = stringResource(message.categoryId)
      val cardMods =
        Modifier.heightIn(min = 70.dp).clickable {
          onMessageClick(message.id.toString(), colorsTitle, dateRangeStr)
        }
      FeedbackMessageCard(cardMods, message)
    } else {
      val cardMods = Modifier.heightIn(min = 70.dp)
      FeedbackMessageCard(cardMods, message)
    }
  }
}
