/*
 * Declares what the feedback server provides: heatmap points as coordinate pairs, the mapped
 * current policy, a policy-list refresh, and the response-to-policy mapping.
 */
package com.quaravik.sensor.feedbackdata

import com.quaravik.sensor.basedata.model.Policy
import com.quaravik.sensor.feedbackdata.ApiClasses.FeedbackResponse

interface FeedbackRemoteDataSource {
    suspend fun getHeatmap(heatmapId: Int): List<Pair<Double, Double>>
    suspend fun getPolicy(): Policy
    suspend fun getPolicyList(): Any?
    fun parseFeedbackResponseToPolicyObject(response: FeedbackResponse): Policy
}
