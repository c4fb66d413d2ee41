/*
 * Serves feedback data (policy, policy periods, review periods, cycles) by reading the local store
 * first and going to the remote source when nothing is stored or the stored record has passed the
 * expiry window. Every remote path fetches the whole policy and saves it to the local store on the
 * main dispatcher. It then derives the requested piece from the policy period that getCurrent
 * picks using the auth source's viewPolicyMiddleDayTerm. Public methods log any exception and
 * rethrow it unchanged, so callers still receive the failure. Heatmaps bypass the local store
 * entirely.
 */
package com.quaravik.sensor.feedbackdata

import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.basedata.BaseData
import com.quaravik.sensor.basedata.FeedbackDataSource
import com.quaravik.sensor.basedata.NoCurrentCycleException
import com.quaravik.sensor.basedata.NoCurrentReviewPeriodException
import com.quaravik.sensor.basedata.model.Cycle
import com.quaravik.sensor.basedata.model.Policy
import com.quaravik.sensor.basedata.model.PolicyPeriod
import com.quaravik.sensor.basedata.model.ReviewPeriod
import com.quaravik.sensor.basedata.model.getCurrent
import com.quaravik.sensor.basedata.model.getCurrentCycle
import com.quaravik.sensor.basedata.toGregorianCalendar

import logging.AppLogger

import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FeedbackDataSourceImpl(
    private val localDataSource: FeedbackLocalDataSource,
    private val remoteDataSource: FeedbackRemoteDataSource,
    private val authDataSource: AuthDataSource
) : FeedbackDataSource {

    companion object {
        /**
         * Number of minutes after a record's lastUpdate during which the local copy is still
         * served.
         */
        private const val DATA_EXPIRY_TIME_MINUTES = 20L
    }

    override suspend fun getAllReviewPeriods(): List<ReviewPeriod> {
        return try {
            val localReviewPeriods = localDataSource.getAllReviewPeriods()
            // Freshness is judged from the first stored review period only. A fresh list is
            // returned in its stored order, whereas the remote path returns it sorted by dateFrom.
            if (localReviewPeriods.isEmpty() || isDataExpired(localReviewPeriods.first())) {
                getReviewPeriodsFromRemote()
            } else {
                localReviewPeriods
            }
        } catch (e : Exception) {
            AppLogger.logException(e)
            throw e
        }
    }

    @Throws(NoCurrentCycleException::class, NoCurrentReviewPeriodException::class)
    override suspend fun getCurrentCycle(): Cycle {
        return try {
            // A missing local cycle and an expired one both lead to the same remote fetch.
            localDataSource.getCurrentCycle()?.let {
                if (isDataExpired(it)) {
                    getCurrentCycleFromRemote()
                } else {
                    it
                }
            } ?: getCurrentCycleFromRemote()
        } catch (e : Exception) {
            AppLogger.logException(e)
            throw e
        }
    }

    @Throws(NoCurrentReviewPeriodException::class)
    override suspend fun getCurrentReviewPeriod(): ReviewPeriod {

        return try {
            localDataSource.getCurrentReviewPeriod()?.let {
                if (isDataExpired(it)) {
                    getCurrentReviewPeriodFromRemote()
                } else {
                    it
                }
            } ?: getCurrentReviewPeriodFromRemote()
        } catch (e : Exception) {
            AppLogger.logException(e)
            throw e
        }
    }

    override suspend fun getHeatmap(heatmapId: Int) = remoteDataSource.getHeatmap(heatmapId)

    /**
     * A stored policy is returned with no expiry check, and failures from the remote fallback are
     * not logged or caught here.
     */
    override suspend fun getLocalPolicyOnly(): Policy {
        return localDataSource.getPolicy() ?: getPolicyFromRemote()
    }

    override suspend fun getPolicy(useCache: Boolean): Policy {
        return try {
            // The local copy is only checked for expiry when useCache is set
            localDataSource.getPolicy()?.let {
                // With useCache false the stored policy is returned however old it is, and remote
                // is used only when nothing is stored.
                if (useCache && isDataExpired(it)) {
                    getPolicyFromRemote()
                } else {
                    it
                }
            } ?: getPolicyFromRemote()

        } catch (e: CancellationException) {
            AppLogger.logException(e)
            throw e
        } catch (e: Exception) {
            AppLogger.logException(e)
            throw e
        }
    }

    /**
     * Null is returned only when the freshly fetched policy has no period that getCurrent selects.
     * A stored period follows the same useCache rule as getPolicy.
     */
    override suspend fun getPolicyPeriod(useCache: Boolean): PolicyPeriod? {
        return try {
            localDataSource.getPolicyPeriod()?.let {
                if (useCache && isDataExpired(it) ) {
                    getPolicyPeriodFromRemote()
                } else {
                    it
                }
            } ?: getPolicyPeriodFromRemote()

        } catch (e : Exception) {
            AppLogger.logException(e)
            throw e
        }
    }

    private suspend fun getCurrentCycleFromRemote(): Cycle {
        try {
            val policyResponse = remoteDataSource.getPolicy()
            // Saving before deriving means later local reads see this policy even when no current
            // cycle is found and the method throws.
            withContext(Dispatchers.Main) {
                localDataSource.savePolicy(policyResponse)
            }
            // The !! throws NullPointerException when no policy period is current. A current
            // period without a current review period or cycle ends in the generic "No current
            // cycle" exception instead.
            return getCurrent(policyResponse.policyPeriods, authDataSource.viewPolicyMiddleDayTerm)!!
                .reviewPeriods.getCurrent()?.getCurrentCycle()
                ?: throw Exception("No current cycle")
        } catch (e : Exception) {
            AppLogger.logException(e)
            throw e
        }
    }

    private suspend fun getCurrentReviewPeriodFromRemote(): ReviewPeriod {
        try {
            val policyResponse = remoteDataSource.getPolicy()
            withContext(Dispatchers.Main) {
                localDataSource.savePolicy(policyResponse)
            }
            // This uses the same chain as the cycle lookup but stops at the review period. A
            // missing policy period again surfaces as NullPointerException.
            return getCurrent(policyResponse.policyPeriods, authDataSource.viewPolicyMiddleDayTerm)!!
                .reviewPeriods.getCurrent()
                ?: throw Exception("No current review period")

        } catch (e: Exception) {
            AppLogger.logException(e)
            throw e
        }
    }

    private suspend fun getCyclesFromRemote(): List<Cycle> {
        try {
            AppLogger.info("Getting cycles from remote")
            val policyResponse = remoteDataSource.getPolicy()
            withContext(Dispatchers.Main) {
                localDataSource.savePolicy(policyResponse)
            }
            // Here a missing current period raises an explicit exception rather than relying on
            // !!.
            val currentPeriod =
                (getCurrent(policyResponse.policyPeriods, authDataSource.viewPolicyMiddleDayTerm)
                    ?: throw Exception("No current period"))

            val cycles = mutableListOf<Cycle>()
            currentPeriod.reviewPeriods.forEach {
                cycles.addAll(it.cycles)
            }
            // Cycles from every review period of the current period are flattened and ordered
            // newest first by dateFrom. For example, cycles starting in March, January and May
            // come out as May, March, January.
            return cycles.sortedByDescending { it.dateFrom }.toList()
        } catch (e : Exception) {
            AppLogger.logException(e)
            throw e
        }
    }

    private suspend fun getPolicyFromRemote(): Policy {
        // The network call runs on the IO dispatcher and the save switches to Main. The policy is
        // returned from that inner block, so the caller gets the fetched policyResponse only after
        // savePolicy has run.
        return withContext(Dispatchers.IO) {
            try {
                val policyResponse = remoteDataSource.getPolicy()

                withContext(Dispatchers.Main) {
                    localDataSource.savePolicy(policyResponse)
                    policyResponse
                }
            } catch (e: CancellationException) {
                AppLogger.info("Policy fetch task was canceled: ${e.message}")
                throw e
            } catch (e: Exception) {
                AppLogger.error("Error fetching policy from remote data source: ${e.message}")
                throw e
            }
        }
    }

    private suspend fun getPolicyPeriodFromRemote(): PolicyPeriod? {
        try {
            val policyResponse = remoteDataSource.getPolicy()
            withContext(Dispatchers.Main) {
                localDataSource.savePolicy(policyResponse)
            }

            // No exception is raised for a missing period here; the nullable result passes
            // straight to the caller.
            return getCurrent(policyResponse.policyPeriods, authDataSource.viewPolicyMiddleDayTerm)
        } catch (e: Exception) {
            AppLogger.logException(e)
            throw e
        }
    }

    private suspend fun getReviewPeriodsFromRemote(): List<ReviewPeriod> {
        try {
            AppLogger.info("Getting review periods from remote")
            val policyResponse = remoteDataSource.getPolicy()
            withContext(Dispatchers.Main) {
                localDataSource.savePolicy(policyResponse)
            }
            val currentPeriod =
                (getCurrent(policyResponse.policyPeriods, authDataSource.viewPolicyMiddleDayTerm)
                    ?: throw Exception("No current period"))

            // Review periods are sorted ascending by dateFrom, oldest first, which is the reverse
            // of the cycle ordering.
            return currentPeriod.reviewPeriods.sortedBy { it.dateFrom }.toList()
        } catch (e : Exception) {
            AppLogger.logException(e)
            throw e
        }
    }

    /**
     * A record expires once lastUpdate plus 20 minutes lies strictly before the current time. With
     * lastUpdate at 10:00, it is still fresh at exactly 10:20:00.000 and expired one millisecond
     * later.
     */
    private fun <T : BaseData> isDataExpired(data: T): Boolean {
        val expiryTimeMillis = TimeUnit.MINUTES.toMillis(DATA_EXPIRY_TIME_MINUTES)
        return data.lastUpdate.toGregorianCalendar().timeInMillis + expiryTimeMillis < System.currentTimeMillis()
    }
}
