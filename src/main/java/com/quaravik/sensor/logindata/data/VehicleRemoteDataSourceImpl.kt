/*
 * Fetches the vehicle list for a policy over HTTP and maps each API record to a Realm Vehicle. The
 * base URL is the host held by AuthDataSource, or the constructor's serverUrl when that host is
 * empty. The request carries headers built from the auth token, the app name and the partner name.
 */
package com.quaravik.sensor.logindata.data

import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.basedata.model.Vehicle
import com.quaravik.sensor.logindata.domain.repositories.VehicleRemoteDataSource
import app.device.AppInfo
import app.device.buildHeaders
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.headers
import kotlinx.coroutines.CancellationException
import logging.AppLogger

class VehicleRemoteDataSourceImpl(
    private val authDataSource: AuthDataSource,
    private val serverUrl: String,
    private val client: HttpClient = VehicleKtorClient().ktorHttpClient
) : VehicleRemoteDataSource {

    private fun convert(vehicleResponseList: List<VehicleApiDataClass>): List<Vehicle> {
        return vehicleResponseList.map { it.toRealmObject() }
    }

    private fun getServerUrl(): String {
        val realmHost = authDataSource.host

        // An empty host falls back to serverUrl, and any non-empty host is used exactly as stored.
        return if (realmHost.isEmpty()) {
            serverUrl
        } else {
            realmHost
        }
    }

    override suspend fun getVehicleAssociationsForPolicy(auth: String, partnerName: String): List<Vehicle> {
        val appName = AppInfo.appName
        val baseUrl = getServerUrl()
        // The path is appended with no separator, so the base URL must end with "/" for the result
        // to be a valid path.
        val url =  "${baseUrl}vehicle/api/customer/vehicleDetails"

        // Failures are logged and thrown, so callers can tell an error from having no vehicles.
        return try {
             client.get(url) {
                headers {
                    appendAll(buildHeaders(auth, true, userAppVersion = appName, partnerName = partnerName))
                }
            }.body<List<VehicleApiDataClass>>()
        } catch (e: CancellationException) {
            AppLogger.logException(e.message.toString())
            throw e
        } catch (e: Exception) {
            AppLogger.logException(e.message.toString())
            throw e
        }.let {
            // Conversion runs only when the body was decoded. Every failure has already left
            // through a throw.
            convert(it)
        }
    }

}
