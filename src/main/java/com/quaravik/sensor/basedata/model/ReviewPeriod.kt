/*
 * Holds a review period as a Realm object with its dates kept as ISO strings and its kind kept as
 * an integer code. Helpers turn these back into calendars and PolicyPeriodType values when they
 * are needed. The secondary constructor lets callers pass calendars instead of strings. All three
 * type checks go through policyPeriodType.
 */
package com.quaravik.sensor.basedata.model

import com.quaravik.sensor.basedata.BaseData
import com.quaravik.sensor.basedata.toGregorianCalendar
import com.quaravik.sensor.basedata.toIsoString
import com.daldevo.abstractionsutils.models.PolicyPeriodType
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.RealmResults
import java.util.GregorianCalendar

open class ReviewPeriod (
    var cycles: RealmList<Cycle> = RealmList(),
    var score: Int? = -1,
    var priceChange: Int? = 0,
    var dateFrom: String = "",
    var periodType: Int = 1,
    var dateTo: String = "",
    override var lastUpdate: String = "",
    val policyPeriod: RealmResults<PolicyPeriod>? = null

) : RealmObject(), BaseData {

    /**
     * Each calendar is turned into a string with toIsoString. policyPeriod is always null for
     * objects built this way.
     */
    constructor(
        cycles: RealmList<Cycle>,
        score: Int?,
        priceChange: Int?,
        periodType: Int,
        dateFrom: GregorianCalendar,
        dateTo: GregorianCalendar,
        lastUpdate: GregorianCalendar
    ) : this(
        cycles,
        score,
        priceChange,
        dateFrom.toIsoString(),
        periodType,
        dateTo.toIsoString(),
        lastUpdate.toIsoString(),
        null
    )

    /**
     * Builds a new instance through the primary constructor. The cycles list and the policyPeriod
     * results are passed on as the same references, so the copy shares them with this object.
     */
    fun copy(
        cycles: RealmList<Cycle> = this.cycles,
        score: Int? = this.score,
        priceChange: Int? = this.priceChange,
        dateFrom: String = this.dateFrom,
        periodType: Int = this.periodType,
        dateTo: String = this.dateTo,
        lastUpdate: String = this.lastUpdate,
        policyPeriod: RealmResults<PolicyPeriod>? = this.policyPeriod
    ): ReviewPeriod {
        return ReviewPeriod(cycles, score, priceChange, dateFrom, periodType, dateTo, lastUpdate, policyPeriod)
    }

    override fun toString(): String {
        return "Date from: $dateFrom to: $dateTo"
    }

    fun policyPeriodType() : PolicyPeriodType {
        return PolicyPeriodType.fromInt(periodType)
    }

    /**
     * Only dateTo is compared with the clock. A period that has already started but ends tomorrow
     * therefore also returns true.
     */
    fun isInFuture(): Boolean {
        return dateTo.toGregorianCalendar().timeInMillis > System.currentTimeMillis()
    }

    /**
     * Each check maps periodType through fromInt again on every call.
     */
    fun isNoRewardType() = policyPeriodType() == PolicyPeriodType.noReward
    fun isRenewalType() = policyPeriodType() == PolicyPeriodType.renewal
    fun isRewardType() = policyPeriodType() == PolicyPeriodType.reward
}
