/*
 * Declares suspending reads of policy, heatmap, cycle and review-period data; getPolicy and
 * getPolicyPeriod take a useCache flag that defaults to true, and getPolicyPeriod may return null.
 */
package com.quaravik.sensor.basedata

import com.quaravik.sensor.basedata.model.Cycle
import com.quaravik.sensor.basedata.model.Policy
import com.quaravik.sensor.basedata.model.PolicyPeriod
import com.quaravik.sensor.basedata.model.ReviewPeriod

interface FeedbackDataSource {

    suspend fun getPolicy(useCache: Boolean = true): Policy
    suspend fun getHeatmap(heatmapId: Int): List<Pair<Double, Double>>

    @Throws(NoCurrentCycleException::class, NoCurrentReviewPeriodException::class)
    suspend fun getCurrentCycle(): Cycle

    @Throws(NoCurrentReviewPeriodException::class)
    suspend fun getCurrentReviewPeriod(): ReviewPeriod
    suspend fun getAllReviewPeriods(): List<ReviewPeriod>
    suspend fun getLocalPolicyOnly(): Policy

    suspend fun getPolicyPeriod(useCache: Boolean = true): PolicyPeriod?
}
