/*
 * Stores one policy's mileage figures as a Realm object keyed by policy number and exposes them
 * through MileageDisplay. The computed getters turn raw stored values (currency code, status and
 * quote-reason integers, declared and actual mileage) into display values. The last-update time is
 * kept as an ISO string. The secondary constructor and copy take a GregorianCalendar and convert
 * it with toIsoString.
 */
package com.quaravik.sensor.basedata.model

import com.quaravik.sensor.basedata.BaseData
import com.quaravik.sensor.basedata.toGregorianCalendar
import com.quaravik.sensor.basedata.toIsoString
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.GregorianCalendar

open class Mileage(
    @PrimaryKey override var policyNumber: String = "",
    var currency: String = "",
    override var pricePerMile: Double = 0.0,
    override var currentDeclaredMileage: Int = 0,
    override var projectedMileage: Double = 0.0,
    override var actualMileage: Int = 0,
    override var recommendedPurchaseMiles: Int? = null,
    var status: Int? = null,
    override var minimumPurchaseMiles: Int? = null,
    override var maximumPurchaseMiles: Int = 0,
    override var adminFee: Int = 0,
    override var canQuote: Boolean = true,
    var quoteReason: Int = 0,
    override var lastUpdate: String = ""
) : RealmObject(), BaseData, MileageDisplay {
    /**
     * Accepts the update time as a calendar and stores it with toIsoString, because the Realm
     * field is a String.
     */
    constructor(
        policyNumber: String,
        currency: String,
        pricePerMile: Double,
        currentDeclaredMileage: Int,
        projectedMileage: Double,
        actualMileage: Int,
        recommendedPurchaseMiles: Int?,
        status: Int?,
        minimumPurchaseMiles: Int?,
        maximumPurchaseMiles: Int,
        adminFee: Int,
        canQuote: Boolean,
        quoteReason: Int,
        lastUpdate: GregorianCalendar
    ) : this(
        policyNumber,
        currency,
        pricePerMile,
        currentDeclaredMileage,
        projectedMileage,
        actualMileage,
        recommendedPurchaseMiles,
        status,
        minimumPurchaseMiles,
        maximumPurchaseMiles,
        adminFee,
        canQuote,
        quoteReason,
        lastUpdate.toIsoString()
    )

    /**
     * Builds the new instance through the calendar constructor. An unchanged lastUpdate therefore
     * passes through toGregorianCalendar and then toIsoString instead of being copied as is.
     */
    fun copy(
        policyNumber: String = this.policyNumber,
        currency: String = this.currency,
        pricePerMile: Double = this.pricePerMile,
        currentDeclaredMileage: Int = this.currentDeclaredMileage,
        projectedMileage: Double = this.projectedMileage,
        actualMileage: Int = this.actualMileage,
        recommendedPurchaseMiles: Int? = this.recommendedPurchaseMiles,
        status: Int? = this.status,
        minimumPurchaseMiles: Int? = this.minimumPurchaseMiles,
        maximumPurchaseMiles: Int = this.maximumPurchaseMiles,
        adminFee: Int = this.adminFee,
        canQuote: Boolean = this.canQuote,
        quoteReason: Int = this.quoteReason,
        lastUpdate: GregorianCalendar = this.lastUpdate.toGregorianCalendar()
    ): Mileage = Mileage(
        policyNumber,
        currency,
        pricePerMile,
        currentDeclaredMileage,
        projectedMileage,
        actualMileage,
        recommendedPurchaseMiles,
        status,
        minimumPurchaseMiles,
        maximumPurchaseMiles,
        adminFee,
        canQuote,
        quoteReason,
        lastUpdate
    )

    /**
     * Maps the currency code to a symbol. Any code other than NED, including an empty one, falls
     * back to the pound sign.
     */
    override val mileageCurrency: String
        get() = when (currency) {
            "GBP" -> "£"
            "NED" -> "$"
            else -> "£"
        }
    override val mileageQuoteReason: QuoteReason
        get() {
            // Matches the stored integer against enum ordinals. If quoteReason has no matching
            // ordinal, for example a negative value, first throws NoSuchElementException.
            return QuoteReason.values().first { it.ordinal == quoteReason }
        }
    override val mileageStatus: MileageStatus
        get() {
            // A null status is read as none's ordinal, 0.
            val key = status ?: MileageStatus.none.ordinal
            // Ordinals run from 0 to 7, so a status of 8 or -1 also gives none instead of
            // throwing.
            return MileageStatus.values().firstOrNull { it.ordinal == key } ?: MileageStatus.none
        }
    /**
     * Returns a ratio, not a percentage: 1500 actual over 3000 declared gives 0.5. Zero declared
     * returns 0 instead of the Infinity or NaN that float division would produce.
     */
    override val percentageDriven: Float
        get() = if (currentDeclaredMileage == 0) 0f
        else (actualMileage.toFloat() / currentDeclaredMileage)

    /**
     * True only for exceeded and nearingLimit. The renewal and max variants of exceeded give
     * false.
     */
    override val userNeedsToTakeActon: Boolean
        get() = mileageStatus == MileageStatus.exceeded || mileageStatus == MileageStatus.nearingLimit

    /**
     * Prints the currency code and the price with no separator, for example GBP0.05. lastUpdate
     * appears as the stored ISO string.
     */
    override fun toString(): String {
        return "policyNumber: " + policyNumber +
                ", price: " + currency + pricePerMile +
                ", currentDeclaredMileage: " + currentDeclaredMileage +
                ", status: " + status +
                ", actualMileage: " + actualMileage +
                ", minimumPurchaseMiles: " + minimumPurchaseMiles +
                ", maximumPurchaseMiles: " + maximumPurchaseMiles +
                ", adminFee: " + adminFee +
                ", lastUpdate: " + lastUpdate
    }
}
