/*
 * Declares the repository that fetches a policy's vehicle data remotely and lists vehicles from
 * local storage.
 */
package com.quaravik.sensor.logindata.domain.repositories

import com.quaravik.sensor.basedata.model.Vehicle

interface VehicleRepository {
    suspend fun getVehicleDataForPolicy(auth: String, partnerName: String): Any?
    fun getVehicleListFromLocalDB(): List<Vehicle>
}
