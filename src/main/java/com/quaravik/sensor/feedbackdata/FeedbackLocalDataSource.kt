/*
 * Declares the read and save operations on the locally stored policy: listing cycles and review
 * periods, finding the current ones, and storing a policy. The current-item getters throw when
 * nothing is current, while getPolicy and getPolicyPeriod return null instead.
 */
package com.quaravik.sensor.feedbackdata

import com.quaravik.sensor.basedata.NoCurrentCycleException
import com.quaravik.sensor.basedata.NoCurrentReviewPeriodException
import com.quaravik.sensor.basedata.model.Cycle
import com.quaravik.sensor.basedata.model.Policy
import com.quaravik.sensor.basedata.model.PolicyPeriod
import com.quaravik.sensor.basedata.model.ReviewPeriod

interface FeedbackLocalDataSource {
    fun getAllCycles(): List<Cycle>
    fun getAllReviewPeriods(): List<ReviewPeriod>
    @Throws(NoCurrentCycleException::class, NoCurrentReviewPeriodException::class)
    fun getCurrentCycle(): Cycle
    @Throws(NoCurrentReviewPeriodException::class)
    fun getCurrentReviewPeriod(): ReviewPeriod
    fun getPolicy(): Policy?
    fun getPolicyPeriod(): PolicyPeriod?
    fun savePolicy(policy: Policy)
}
