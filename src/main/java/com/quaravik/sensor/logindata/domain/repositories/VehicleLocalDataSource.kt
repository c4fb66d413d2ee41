/*
 * Declares local storage of Vehicle records: reading the stored list and adding more vehicles.
 */
package com.quaravik.sensor.logindata.domain.repositories

import com.quaravik.sensor.basedata.model.Vehicle

interface VehicleLocalDataSource {
    fun getVehicles(): List<Vehicle>
    fun addVehicles(vehicles: List<Vehicle>)
}
