/*
 * Describes the mileage values a policy can show. Mileage implements it from stored data, and
 * NoMileage implements it with fixed defaults when no data exists.
 */
package com.quaravik.sensor.basedata.model

interface MileageDisplay {
    var policyNumber: String
    val pricePerMile: Double
    val currentDeclaredMileage: Int
    val actualMileage: Int
    val projectedMileage: Double
    val recommendedPurchaseMiles: Int?
    val userNeedsToTakeActon: Boolean
    /**
     * In Mileage this is actual over declared mileage as a fraction, so 1.0 means the declared
     * miles are used up.
     */
    val percentageDriven: Float
    var minimumPurchaseMiles: Int?
    val maximumPurchaseMiles: Int
    val mileageStatus: MileageStatus
    val adminFee: Int
    val canQuote: Boolean
    var lastUpdate: String
    val mileageQuoteReason: QuoteReason
    val mileageCurrency: String
}
