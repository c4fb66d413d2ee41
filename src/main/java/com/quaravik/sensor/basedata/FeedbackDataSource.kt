package com.quaravik.sensor.basedata

/**
 * Policy and policy-period reads use the cache unless the caller passes useCache = false.
 */
interface FeedbackDataSource {

    suspend fun getPolicy(useCache: Boolean = true): ExtendedPolicy?
    suspend fun getHeatmap(heatmapId: Int): Heatmap?

    @Throws(NoCurrentCycleException::class, NoCurrentReviewPeriodException::class)
    suspend fun getCurrentCycle(): CurrentCycle?

    @Throws(NoCurrentReviewPeriodException::class)
    suspend fun getCurrentReviewPeriod(): CurrentReviewPeriodResponseModel?
    suspend fun getAllReviewPeriods(): ReviewPeriodListResponse
    suspend fun getLocalPolicyOnly(): ExtendedPolicy?

    suspend fun getPolicyPeriod(useCache: Boolean = true): PolicyPeriod
}
