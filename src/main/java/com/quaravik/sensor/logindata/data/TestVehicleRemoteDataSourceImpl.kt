/*
 * Test VehicleRemoteDataSource that ignores policyNumber and auth and returns vehicles parsed from
 * the bundled MockVehicleReponse.json asset. It reads the whole file, parses it as a JSON array,
 * and returns an empty list when reading fails.
 */
package com.quaravik.sensor.logindata.data

import android.content.Context
import com.google.gson.Gson
import com.quaravik.sensor.basedata.model.Vehicle
import com.quaravik.sensor.logindata.domain.repositories.VehicleRemoteDataSource
import logging.AppLogger
import java.io.IOException

class TestVehicleRemoteDataSourceImpl(
    private val context: Context
) : VehicleRemoteDataSource {
    override suspend fun getVehicleAssociationsForPolicy(policyNumber: String, auth: String): List<Vehicle> {
        try {
            // Reads the entire asset into one string; use closes the reader even if reading
            // throws.
            val jsonFileString =   context.assets.open("MockVehicleReponse.json")
                .bufferedReader()
                .use { it.readText() }
            // The JSON must be a top-level array, because it is parsed into Array<Vehicle> and
            // then copied into a List.
            val userData = Gson().fromJson(jsonFileString, Array<Vehicle>::class.java)
                    return userData.toList()

        } catch (ioException: IOException) {
            val errorDetail = "an error occurred : ${ioException.message} when attempting to parse: "
            AppLogger.error(errorDetail)
        }
        // Reached only after an IOException, such as a missing asset, has been caught and logged.
        return emptyList()
    }

}
