/*
 * Serves fixed test data in place of remote feedback calls. The heatmap is a hard-coded coordinate
 * list, and the policy is looked up in TestFeedbackData by the auth source's current view policy
 * number, then converted through toRealmPolicyObject. Each suspend call switches to Dispatchers.IO
 * first. The policy list call only reports success or failure as a boolean.
 */
package com.quaravik.sensor.feedbackdata.data

import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.basedata.model.Policy
import com.quaravik.sensor.feedbackdata.ApiClasses
import com.quaravik.sensor.feedbackdata.FeedbackRemoteDataSource
import com.quaravik.sensor.feedbackdata.TestFeedbackData
import com.quaravik.sensor.feedbackdata.toRealmPolicyObject
import logging.AppLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FeedbackRemoteTestDataSource(
    private val testFeedbackData: TestFeedbackData,
    private val authDataSource: AuthDataSource
) : FeedbackRemoteDataSource {

    /**
     * heatmapId is ignored, so every id gets the same coordinates. arrayListOf builds a new list
     * on each call, so changes a caller makes do not carry into later results.
     */
    override suspend fun getHeatmap(heatmapId: Int): ArrayList<Pair<Double, Double>> =
        withContext(Dispatchers.IO) {
            getHeatmap()
        }

    // Fixed test coordinates as (latitude, longitude) pairs
    private fun getHeatmap(): ArrayList<Pair<Double, Double>> {
        return arrayListOf(
            Pair(52.014280, 4.308140),
            Pair(52.037760, 4.281710),
            Pair(52.062590, 4.318440),
            Pair(52.064640, 4.322100),
            Pair(52.079000, 4.325490),
            Pair(52.058250, 4.302500),
            Pair(52.053320, 4.304630),
            Pair(52.062300, 4.317940),
            Pair(52.064540, 4.322060),
            Pair(52.068520, 4.332770),
            Pair(52.076480, 4.328920),
            Pair(52.079170, 4.325240),
            Pair(52.082800, 4.320000),
            Pair(52.093570, 4.309660),
            Pair(52.029290, 4.268160),
            Pair(52.023520, 4.216780),
            Pair(52.020290, 4.175180),
            Pair(52.027510, 4.265950),
            Pair(52.076550, 4.390850),
            Pair(52.077140, 4.334130),
            Pair(52.031410, 4.318570),
            Pair(52.094880, 4.372740),
            Pair(52.066860, 4.327230),
            Pair(52.064700, 4.322110),
            Pair(52.060550, 4.314170),
            Pair(52.054290, 4.306260),
            Pair(52.094680, 4.372640)
        )
    }

    override suspend fun getPolicy(): Policy {
        return withContext(Dispatchers.IO) {
            // viewPolicyNumber is read on each call, so the lookup follows whichever policy is
            // currently set. A null lookup throws IllegalStateException instead of returning a
            // null Policy, and that exception reaches the caller.
            val feedbackResponse = testFeedbackData.getTestPolicyData(authDataSource.viewPolicyNumber)
                ?: throw IllegalStateException("Policy data is null")
            parseFeedbackResponseToPolicyObject(feedbackResponse)
        }
    }

    override suspend fun getPolicyList(): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                // The returned policies are discarded. The result only records whether this call
                // completed without throwing.
                testFeedbackData.getAllPolicies()
                true
            } catch (e: Exception) {
                // Any Exception here is logged and turned into false, so callers see no exception
                // from this method.
                AppLogger.logException(e, "Failed to get policy list")
                false
            }
        }
    }

    /**
     * Conversion is left entirely to toRealmPolicyObject.
     */
    override fun parseFeedbackResponseToPolicyObject(response: ApiClasses.FeedbackResponse): Policy {
        return response.toRealmPolicyObject()
    }
}
