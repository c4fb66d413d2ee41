/*
 * Keeps the vehicle list in Realm as a full replacement and reads it back as detached copies.
 * Every call takes the shared Realm instance and closes it before returning.
 */
package com.quaravik.sensor.logindata.data

import com.quaravik.sensor.basedata.FeedbackAppRealmModule
import com.quaravik.sensor.basedata.model.Vehicle
import com.quaravik.sensor.logindata.domain.repositories.VehicleLocalDataSource
import logging.AppLogger

class VehicleLocalDataSourceImpl : VehicleLocalDataSource {

    override fun addVehicles(vehicles: List<Vehicle>) {
        with(FeedbackAppRealmModule.realmInstance) {
            try {
                // The delete and the inserts share one transaction, so a failure rolls back to the
                // previous list rather than leaving the store empty. Errors are only logged and
                // never reach the caller.
                beginTransaction()
                // Deleting the previous entries at first
                this.where(Vehicle::class.java).findAll().deleteAllFromRealm()

                vehicles.forEach { this.insertOrUpdate(it) }
                commitTransaction()
            } catch (e: Exception) {
                AppLogger.error("Error when updating user association")
                if (isInTransaction) cancelTransaction()
            } finally {
                close()
            }
        }
    }

    override fun getVehicles(): List<Vehicle> =
        FeedbackAppRealmModule.realmInstance.use { it.copyFromRealm(it.where(Vehicle::class.java).findAll()) }

}
