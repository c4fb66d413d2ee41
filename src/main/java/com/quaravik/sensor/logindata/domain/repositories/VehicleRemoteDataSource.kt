/*
 * Declares the remote source that returns the vehicles linked to a policy for a given auth value
 * and partner name.
 */
package com.quaravik.sensor.logindata.domain.repositories

import com.quaravik.sensor.basedata.model.Vehicle

interface VehicleRemoteDataSource {
    /**
     * Suspends for the remote lookup.
     */
    suspend fun getVehicleAssociationsForPolicy(auth: String, partnerName: String): List<Vehicle>
}
