package com.quaravik.sensor.logindata.domain.repositories

interface VehicleRemoteDataSource {
    /**
     * Suspends for the remote lookup. The result is untyped, so callers must cast it.
     */
    suspend fun getVehicleAssociationsForPolicy(auth: String, partnerName: String): Any?
}
