/*
 * Loads the heatmap points for an id and returns them together with their bounding area, or an
 * error envelope.
 */
package app.policy

import com.quaravik.sensor.basedata.FeedbackDataSource
import logging.AppLogger
import journeys.view.WaypointBounds
import app.device.Envelope
import app.device.Envelope.MessageEnvelope
import app.device.Envelope.NullEnvelope
import app.state.HeatmapDataState

class HeatmapUseCase(
    private val feedbackDataSource: FeedbackDataSource,
) {
    /**
     * Never throws: any exception from the fetch or from the bounds calculation is logged and
     * returned as a MessageEnvelope.
     */
    suspend fun loadHeatmap(id: Int): Envelope<HeatmapDataState> =
        try {
            val heatmap = ArrayList(feedbackDataSource.getHeatmap(id))
            val bounds = WaypointBounds.boundsOf(WaypointBounds.toLatLngPairs(heatmap))

            NullEnvelope(
                HeatmapDataState(
                    boundaries = bounds,
                    heatmaps = WaypointBounds.toLatLngPairs(heatmap),
                ),
            )
        } catch (e: Exception) {
            AppLogger.logException(e, "An error has occurred while retrieving data")
            // Exceptions without a message still yield a readable error text through this
            // fallback.
            MessageEnvelope(e.message ?: "An unknown error occurred")
        }
}
