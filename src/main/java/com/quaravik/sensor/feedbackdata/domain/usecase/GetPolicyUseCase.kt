/*
 * Wraps FeedbackDataSource policy reads so callers receive null instead of an exception. invoke
 * goes through getPolicy, and getLocalPolicy goes through getLocalPolicyOnly. Each failure is
 * logged with a prefix that names its kind.
 */
package com.quaravik.sensor.feedbackdata.domain.usecase

import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.basedata.EmptyPolicyPeriods
import com.quaravik.sensor.basedata.FeedbackDataSource
import com.quaravik.sensor.basedata.model.Policy
import logging.AppLogger
import java.io.IOException

class GetPolicyUseCase(
    private val feedbackDataSource: FeedbackDataSource,
    private val authDataSource: AuthDataSource
) {
    /**
     * The catch clauses are tried in order, so EmptyPolicyPeriods and IOException get their own
     * log prefixes. Any other Exception falls through to the generic branch, and every branch
     * returns null.
     */
    suspend operator fun invoke(): Policy? {
        return try {
            feedbackDataSource.getPolicy()
        } catch (e: EmptyPolicyPeriods) {
            AppLogger.logError("EmptyPolicyPeriods: ${e.message}")
            null
        } catch (e: IOException) {
            AppLogger.logError("IOException: ${e.message}")
            null
        } catch (e: Exception) {
            AppLogger.logError("Exception: ${e.message}")
            null
        }
    }

    /**
     * Follows the same catch order and null result as invoke, but reads only the local policy.
     */
    suspend fun getLocalPolicy(): Policy? {
        return try {
            feedbackDataSource.getLocalPolicyOnly()
        } catch (e: EmptyPolicyPeriods) {
            AppLogger.logError("EmptyPolicyPeriods: Empty policy periods: ${e.message}")
            null
        } catch (e: IOException) {
            AppLogger.logError("IOException: An unexpected error occurred: ${e.message}")
            null
        } catch (e: Exception) {
            AppLogger.logError("Exception: An unexpected error occurred: ${e.message}")
            null
        }
    }
}
