/*
 * Stores a policy period as a Realm object with ISO-string dates and review periods that hold
 * cycles, and derives display data from them. getAllCycles flattens and orders the cycles of every
 * review period, and the black-message check reads its first cycle as the latest. Every getter
 * recomputes from reviewPeriods on each call.
 */
package com.quaravik.sensor.basedata.model

import com.quaravik.sensor.basedata.BaseData
import com.quaravik.sensor.basedata.toGregorianCalendar
import com.quaravik.sensor.basedata.toIsoString
import io.realm.RealmList
import io.realm.RealmObject
import app.device.DateUtils
import java.util.GregorianCalendar

open class PolicyPeriod(
        var reviewPeriods: RealmList<ReviewPeriod> = RealmList(),
        var dateFrom: String = "",
        var dateTo: String = "",
        var maxDiscount: Int? = null,
        var maxExtra: Int? = null,
        override var lastUpdate: String = ""
                  )
    : RealmObject(), BaseData {
    /**
     * Converts the calendars with toIsoString, so both constructors store the same string fields.
     */
    constructor(reviewPeriods: RealmList<ReviewPeriod>, dateFrom: GregorianCalendar, dateTo: GregorianCalendar, maxDiscount: Int, maxExtra: Int, lastUpdate: GregorianCalendar)
        : this(reviewPeriods, dateFrom.toIsoString(), dateTo.toIsoString(), maxDiscount, maxExtra, lastUpdate.toIsoString())

    fun copy(reviewPeriods: RealmList<ReviewPeriod> = this.reviewPeriods,
             from: String = this.dateFrom,
             to: String = this.dateTo,
             maxDiscount: Int? = this.maxDiscount,
             maxExtra: Int? = this.maxExtra,
             lastUpdate: String = this.lastUpdate) =
            PolicyPeriod(reviewPeriods, from, to, maxDiscount, maxExtra, lastUpdate)

    fun getAllCycles(): List<Cycle> {
        val allCycles: MutableList<Cycle> = ArrayList()
        for (reviewPeriod in reviewPeriods) {
            reviewPeriod.cycles.let { allCycles.addAll(it) }
        }
        // Sorts ascending by released, then dateTo, then dateFrom, and reverses the result, so the
        // first element has the greatest released value and, among ties, the latest dateTo.
        return allCycles.sortedWith(compareBy({ it.released }, { it.dateTo }, { it.dateFrom })).asReversed()
    }

    fun getNumberOfCompletedQuarters(endDate: String) = reviewPeriods
            .filter {
                // A review period ending exactly at endDate is not counted. For example, periods
                // ending in March and June with an endDate in May give 1.
                DateUtils.parseDate(it.dateTo, "yyyy-MM-dd'T'HH:mm:ss'Z'") < DateUtils.parseDate(endDate, "yyyy-MM-dd'T'HH:mm:ss'Z'")
            }
            .size

    // True while no review period has started yet.
    private val isFirstReviewPeriod
        get() = reviewPeriods.filter { !it.isInFuture() }.maxByOrNull { it.dateTo } == null

    fun getAllFinalisedReviewPeriodsOldestFirst(): List<ReviewPeriod> {
        // Ties on dateFrom are ordered by dateTo.
        return reviewPeriods.filter { !it.isInFuture() && it.score != null }
                .sortedWith(compareBy({ it.dateFrom }, { it.dateTo }))
    }

    private fun showBlackMessageWarningForCurrentCycle(): Boolean {

        val cycles = getAllCycles()
        val currentCycle = reviewPeriods.getCurrent()?.getCurrentCycle() ?: return false

        // Only the first message of the first ordered cycle is inspected, and the current cycle
        // must also have a score of 0.
        if (cycles.isNotEmpty() && cycles.first().messages.isNotEmpty()) {
            val latestFeedbackMessage = cycles.first().messages.firstOrNull()
            if (latestFeedbackMessage != null && latestFeedbackMessage.severityLevel == "HIGHLY_DANGEROUS") {
                if (currentCycle.score == 0) {
                    return true
                }
            }
        }

        return false
    }


    /**
     * Calculates the policy cycle state based on [showBlackMessageWarningForCurrentCycle],
     * [isFirstReviewPeriod] and
     * [ReviewPeriod.countFeedbackCycles] for the current
     * [ReviewPeriod] and [RealmList.isFirstQuarter].
     *
     * @return The [PolicyCycleState]
     */
    fun getPolicyCycleState(): PolicyCycleState {

        val currentReviewPeriod = reviewPeriods.getCurrent()
        val currentCycles = getAllCycles().filter { it.isFeedback }

        return when {

            // Branch order matters: the black-message check overrides everything, and a lack of
            // feedback cycles in any review period yields NoMessages before the current review
            // period is examined.
            showBlackMessageWarningForCurrentCycle() -> PolicyCycleState.BlackMessage
            currentCycles.isEmpty() -> PolicyCycleState.NoMessages
            isFirstReviewPeriod -> when {
                currentReviewPeriod == null -> PolicyCycleState.NoMessages
                currentReviewPeriod.countFeedbackCycles() == 1 -> PolicyCycleState.FirstMessageSet
                else -> PolicyCycleState.MultipleMessageSetsInCurrentReviewPeriod
            }
            currentReviewPeriod == null -> PolicyCycleState.NoMessages
            // Zero feedback cycles gives NoMessages unless reviewPeriods.isFirstQuarter holds, in
            // which case it gives WaitingForFeedbackInSubsequentReviewPeriods.
            currentReviewPeriod.countFeedbackCycles() <= 1 -> when {
                currentReviewPeriod.countFeedbackCycles() == 1 -> PolicyCycleState.FirstMessageSet
                !reviewPeriods.isFirstQuarter -> PolicyCycleState.NoMessages
                else -> PolicyCycleState.WaitingForFeedbackInSubsequentReviewPeriods
            }
            else -> PolicyCycleState.MultipleMessageSetsInCurrentReviewPeriod
        }
    }

    /**
     * Only review periods not in the future are counted, and a null priceChange on any of them
     * throws through !!.
     */
    val totalPriceChange: Int
        get() = reviewPeriods.filter { !it.isInFuture() }
                .map { it.priceChange!! }
                .sum()
}

/**
 * The policy period containing the date, or the last one when none does; null when the list holds no
 * policy period.
 */
fun getCurrent(policyPeriods: List<RealmObject>, dateInPeriod: String): PolicyPeriod? {
    val periods = policyPeriods.filterIsInstance<PolicyPeriod>()
    return periods.firstOrNull {
        // Both bounds are inclusive, and the first match in list order wins.
        it.dateFrom.toGregorianCalendar() <= dateInPeriod.toGregorianCalendar() && it.dateTo.toGregorianCalendar() >= dateInPeriod.toGregorianCalendar()
    } ?: periods.lastOrNull()
}
