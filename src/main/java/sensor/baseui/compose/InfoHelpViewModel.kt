/*
 * Holds the starting tab, a close callback and an optional analytics service, and maps a tab index
 * to the screen event it reports.
 */
package sensor.baseui.compose

import androidx.lifecycle.ViewModel
import com.daldevo.abstractionsutils.utils.AnalyticsService

class InfoHelpViewModel(
    val selectedIndex: Int,
    val closeButtonClicked: () -> Unit,
    private val helpTracker: AnalyticsService?
) : ViewModel() {

    /**
     * Indices other than 0, 1 and 2 report nothing, and no event is sent at all when the tracker
     * is null.
     */
    fun trackHelpOption(index: Int) {
        when (index) {
            0 -> {
                helpTracker?.let {
                    it.trackScreen(AnalyticsService.Screen.InfoHelpFeedback, null)
                }
            }
            1 -> {
                helpTracker?.let {
                    it.trackScreen(AnalyticsService.Screen.InfoHelpDiscount, null)
                }
            }
            2 -> {
                helpTracker?.let {
                    it.trackScreen(AnalyticsService.Screen.InfoHelpHeatmap, null)
                }
            }
        }
    }

}
