/*
 * Combines the remote and local vehicle sources. A policy lookup tries the network first and
 * caches the result locally. If the fetch fails, it returns the cached list instead. The local
 * read never touches the network.
 */
package com.quaravik.sensor.logindata.data

import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.basedata.model.Vehicle
import com.quaravik.sensor.logindata.domain.repositories.VehicleLocalDataSource
import com.quaravik.sensor.logindata.domain.repositories.VehicleRemoteDataSource
import com.quaravik.sensor.logindata.domain.repositories.VehicleRepository
import kotlinx.coroutines.CancellationException

class VehicleRepositoryImpl(
    private val vehicleRemoteDataSource: VehicleRemoteDataSource,
    private val vehicleLocalDataSource: VehicleLocalDataSource,
    private val authDataSource: AuthDataSource
) : VehicleRepository {

    /**
     * The remote result overwrites the local store. A failed fetch keeps the stored vehicles and
     * returns them.
     */
    override suspend fun getVehicleDataForPolicy(auth: String, partnerName: String): List<Vehicle> {
        val vehicles = try {
            vehicleRemoteDataSource.getVehicleAssociationsForPolicy(auth, partnerName)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            return vehicleLocalDataSource.getVehicles()
        }
        // A successful empty list also replaces the store, which leaves no cached vehicles.
        vehicleLocalDataSource.addVehicles(vehicles)
        return vehicles
    }

    override fun getVehicleListFromLocalDB(): List<Vehicle> {
        return vehicleLocalDataSource.getVehicles()
    }

}
