package app.policy

import com.quaravik.sensor.logindata.domain.repositories.VehicleLocalDataSource

/**
 * Responsible for fetching the vehicle list.
 */
class VehicleListProvider(
    private val vehicleLocalDataSource: VehicleLocalDataSource
) {
    /**
     * Reads the property on every call and caches nothing here.
     */
    fun loadVehicles() = vehicleLocalDataSource.getVehicles()
}
