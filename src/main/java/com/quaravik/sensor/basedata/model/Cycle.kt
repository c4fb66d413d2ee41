/*
 * Models a driving cycle as a Realm object holding its messages, score, price change, miles and
 * date strings, and classifies the cycle from its messages. The calendar constructor turns each
 * date into an ISO string with toIsoString and then delegates to the primary constructor. copy
 * builds a new Cycle from the current values, replacing only the arguments given. The three flags
 * are recomputed from messages on every read.
 */
package com.quaravik.sensor.basedata.model

import com.quaravik.sensor.basedata.BaseData
import com.quaravik.sensor.basedata.toIsoString
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.RealmResults
import java.util.GregorianCalendar

open class Cycle(
        var messages: RealmList<Message> = RealmList(),
        var distractedDrivingMessages: RealmList<MessageDistractedDriving>? = RealmList(),
        var score: Int = 0,
        var priceChange: Int = 0,
        var milesDriven: Int = 0,
        var dateFrom: String = "",
        var dateTo: String = "",
        var released: String = "",
        open override var lastUpdate: String = "",
        val reviewPeriod: RealmResults<ReviewPeriod>? = null) : RealmObject(), BaseData {

    /**
     * Leaves reviewPeriod at its null default, since only the primary constructor and copy accept
     * it.
     */
    constructor(messages: RealmList<Message>,
                distractedDrivingMessages: RealmList<MessageDistractedDriving>?,
                score: Int,
                priceChange: Int,
                milesDriven: Int,
                dateFrom: GregorianCalendar,
                dateTo: GregorianCalendar,
                released: GregorianCalendar,
                lastUpdate: GregorianCalendar) : this(messages,
            distractedDrivingMessages,
            score,
            priceChange,
            milesDriven,
            dateFrom.toIsoString(),
            dateTo.toIsoString(),
            released.toIsoString(),
            lastUpdate.toIsoString())

    /**
     * The new Cycle gets the same list and results objects this one holds unless others are
     * passed.
     */
    fun copy(messages: RealmList<Message> = this.messages,
             distractedDrivingMessages: RealmList<MessageDistractedDriving>? = this.distractedDrivingMessages,
             score: Int = this.score,
             priceChange: Int = this.priceChange,
             milesDriven: Int = this.milesDriven,
             dateFrom: String = this.dateFrom,
             dateTo: String = this.dateTo,
             released: String = this.released,
             lastUpdate: String = this.lastUpdate,
             reviewPeriod: RealmResults<ReviewPeriod>? = this.reviewPeriod): Cycle = Cycle(messages,
            distractedDrivingMessages,
            score,
            priceChange,
            milesDriven,
            dateFrom,
            dateTo,
            released,
            lastUpdate,
            reviewPeriod)

    /**
     * True when at least one message has severity HIGHLY_DANGEROUS; an empty message list gives
     * false.
     */
    val isBlackMessage: Boolean
        get() = messages.filter { it.severityLevel == "HIGHLY_DANGEROUS" }.isNotEmpty()

    /**
     * The leftover case: a cycle whose only message is SMARTPHONE with NOT_APPLICABLE severity is
     * neither warning nor black, so this reads true, as it does for an empty list.
     */
    val isFeedback: Boolean
        get() = !isWarning && !isBlackMessage

    val isWarning: Boolean
        get() = messages.filter { it.category == "WARNING" }.isNotEmpty()
}

fun Cycle.getDefaultParameters() {
    // No-op.
}
