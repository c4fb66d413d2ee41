package com.quaravik.sensor.logindata.data

import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.basedata.model.Vehicle
import com.quaravik.sensor.logindata.domain.repositories.VehicleLocalDataSource
import com.quaravik.sensor.logindata.domain.repositories.VehicleRemoteDataSource
import com.quaravik.sensor.logindata.domain.repositories.VehicleRepository

class VehicleRepositoryImpl(
    private val vehicleRemoteDataSource: VehicleRemoteDataSource,
    private val vehicleLocalDataSource: VehicleLocalDataSource,
    private val authDataSource: AuthDataSource
) : VehicleRepository {

    /**
     * The remote result always overwrites the local store. With VehicleRemoteDataSourceImpl, a
     * failed fetch returns an empty list and so clears the stored vehicles.
     */
    override suspend fun getVehicleDataForPolicy(auth: String, partnerName: String): List<Vehicle> {
        val vehicles = vehicleRemoteDataSource.getVehicleAssociationsForPolicy(auth, partnerName)
        vehicleLocalDataSource.addVehicles(vehicles)
        return vehicles
    }

    /**
     * Reads only the locally stored copy and makes no network call.
     */
    override fun getVehicleListFromLocalDB(): List<Vehicle> {
        return vehicleLocalDataSource.getVehicles()
    }

}
