/*
 * Groups API response types; Mileage carries a policy's mileage figures, purchase limits, admin
 * fee and whether a quote can be made.
 */
package com.quaravik.sensor.basedata

class ApiClasses {


    data class Mileage(val policyNumber: String, var currency : String, var pricePerMile: Double, var currentDeclaredMileage: Int, var projectedMileage: Double, var actualMileage: Int, var recommendedPurchaseMiles: Int?, var status: Int?, var minimumPurchaseMiles: Int?, var maximumPurchaseMiles: Int, var adminFee: Int, var canQuote: Boolean, var quoteReason: Int)




}
