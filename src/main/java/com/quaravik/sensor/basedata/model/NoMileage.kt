/*
 * Fills MileageDisplay with fixed zero, false or empty values for a policy that has no mileage
 * data, so it can stand in wherever a MileageDisplay is expected. Only policyNumber,
 * minimumPurchaseMiles and lastUpdate can change after construction.
 */
package com.quaravik.sensor.basedata.model

class NoMileage(override var policyNumber: String) : MileageDisplay {
    override val pricePerMile: Double = 0.0
    override val currentDeclaredMileage: Int = 0
    override val actualMileage: Int = 0
    override val projectedMileage: Double = 0.0
    /**
     * Here this is a non-null 0, while Mileage allows null.
     */
    override val recommendedPurchaseMiles: Int = 0
    override val userNeedsToTakeActon: Boolean = false
    override val percentageDriven: Float = 0f
    override val maximumPurchaseMiles: Int = 0
    override val mileageStatus: MileageStatus = MileageStatus.none
    override val adminFee: Int = 0
    override val canQuote: Boolean = false
    override var minimumPurchaseMiles: Int? = 0
    override val mileageQuoteReason: QuoteReason = QuoteReason.NA
    /**
     * Returns the code GBP, whereas Mileage returns a symbol such as £.
     */
    override val mileageCurrency: String = "GBP"
    override var lastUpdate: String = ""
    override fun toString(): String {
        return "No mileage for policyNumber: $policyNumber"
    }
}
