/*
 * Serializable vehicle record as received from the API. toRealmObject converts it into the stored
 * Vehicle model.
 */
package com.quaravik.sensor.logindata.data

import com.quaravik.sensor.basedata.model.Vehicle
import kotlinx.serialization.Serializable

@Serializable
data class VehicleApiDataClass(
    val policyNumber: String,
    val make: String,
    val model: String,
    val registration: String,
    val year: Int
) {
    /**
     * Passes registration first, ahead of policyNumber, so the arguments follow Vehicle's
     * constructor order rather than this class's field order.
     */
    fun toRealmObject(): Vehicle {
        return Vehicle(registration,  policyNumber, make, model, year )
    }
}
