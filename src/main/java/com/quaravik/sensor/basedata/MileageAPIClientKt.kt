/*
 * Converts an API mileage response into the stored Mileage model, passing fields in constructor
 * order and appending the current time as an ISO string.
 */
package com.quaravik.sensor.basedata

import com.quaravik.sensor.basedata.model.Mileage

import java.util.GregorianCalendar

fun ApiClasses.Mileage.toRealmObject(): Mileage {
    return Mileage(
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
        GregorianCalendar().toIsoString()
    )
}
