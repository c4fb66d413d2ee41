package com.quaravik.sensor.feedbackdata

import com.quaravik.sensor.basedata.model.Policy
import com.quaravik.sensor.feedbackdata.ApiClasses.FeedbackResponse
import com.quaravik.sensor.feedbackdata.ApiClasses.HeatmapPoint

/**
 * Remote reads suspend. Parsing is synchronous and only maps a FeedbackResponse to a Policy.
 */
interface FeedbackRemoteDataSource {
    suspend fun getHeatmap(heatmapId: Int): List<HeatmapPoint>
    suspend fun getPolicy(): Policy
    suspend fun getPolicyList(): List<Policy>
    fun parseFeedbackResponseToPolicyObject(response: FeedbackResponse): Policy
}
