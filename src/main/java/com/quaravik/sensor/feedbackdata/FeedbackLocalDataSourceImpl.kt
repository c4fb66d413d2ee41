/*
 * Reads and writes the stored policy through the shared Realm instance. Each read starts from
 * getPolicy, which detaches a copy of the first Policy. That copy is narrowed to one policy period
 * chosen by getCurrent with the viewPolicyMiddleDayTerm setting, whose review periods and cycles
 * are then sorted. The current lookups apply getCurrent on top and throw when it finds nothing.
 * Because each call copies the policy again, the returned objects do not follow later saves.
 */
package com.quaravik.sensor.feedbackdata

import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.basedata.FeedbackAppRealmModule
import com.quaravik.sensor.basedata.NoCurrentCycleException
import com.quaravik.sensor.basedata.NoCurrentReviewPeriodException
import com.quaravik.sensor.basedata.model.Cycle
import com.quaravik.sensor.basedata.model.Policy
import com.quaravik.sensor.basedata.model.PolicyPeriod
import com.quaravik.sensor.basedata.model.ReviewPeriod
import com.quaravik.sensor.basedata.model.getCurrent
import com.quaravik.sensor.basedata.model.getCurrentCycle

class FeedbackLocalDataSourceImpl(
    private val authDataSource: AuthDataSource
) : FeedbackLocalDataSource {

    /**
     * Cycles come from every review period of the selected policy period, newest dateFrom first;
     * the list is empty when there is no period.
     */
    override fun getAllCycles(): List<Cycle> {
        return getAllReviewPeriods().flatMap { it.cycles }
            .sortedByDescending { it.dateFrom }
    }

    /**
     * Oldest dateFrom first; the list is empty when there is no policy or no selected period.
     */
    override fun getAllReviewPeriods(): List<ReviewPeriod> {
        return getPolicyPeriod()?.reviewPeriods?.sortedBy { it.dateFrom } ?: emptyList()
    }

    @Throws(NoCurrentCycleException::class, NoCurrentReviewPeriodException::class)
    override fun getCurrentCycle(): Cycle {
        return getCurrentCycle(getCurrentReviewPeriod()) ?: throw NoCurrentCycleException("No current cycle found")
    }

    @Throws(NoCurrentReviewPeriodException::class)
    override fun getCurrentReviewPeriod(): ReviewPeriod {
        return getCurrent(getAllReviewPeriods()) ?: throw NoCurrentReviewPeriodException("No current review period found")
    }

    override fun getPolicy(): Policy? {
        val realm = FeedbackAppRealmModule.realmInstance
        // copyFromRealm returns an unmanaged copy that can be used outside the Realm's thread.
        // Only the first stored Policy is read.
        return realm.where(Policy::class.java).findFirst()?.let { realm.copyFromRealm(it) }
    }

    override fun getPolicyPeriod(): PolicyPeriod? {
        return getPolicy()?.policyPeriods?.let {
            // An empty period list returns null without calling getCurrent.
            if (it.isEmpty()) null
            else getCurrent(it, authDataSource.viewPolicyMiddleDayTerm)
        }
    }

    override fun savePolicy(policy: Policy) {
        // The write runs inside a synchronous transaction; copyToRealmOrUpdate replaces any stored
        // object with the same primary key.
        FeedbackAppRealmModule.realmInstance.executeTransaction {
            it.copyToRealmOrUpdate(policy)
        }
    }

}
