/*
 * Fetches a policy's journey list and one journey's positions from the sensor server, using two
 * HTTP stacks: a Ktor CIO client with retries and timeouts for the list, and a newly built OkHttp
 * client for the waypoints. Both build their URL from getServerUrl, so a non-empty host in
 * authDataSource overrides the constructor's sensorUrl. The list path logs transport failures and
 * returns an empty list. After passing any received response to performGenericResponseActions, it
 * throws IOException on a non-success status. The waypoint path returns an empty list on any
 * failure.
 */
package com.quaravik.sensor.journeydata

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.quaravik.sensor.basedata.ApiClient
import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.basedata.apidata.JourneyApiClasses
import app.device.applyHeaders
import logging.AppLogger
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.HttpRequestRetry
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.timeout
import io.ktor.client.request.get
import io.ktor.client.request.headers
import io.ktor.client.request.url
import io.ktor.client.statement.bodyAsText
import io.ktor.http.isSuccess
import io.ktor.serialization.gson.gson
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException
import java.nio.channels.UnresolvedAddressException
import java.util.concurrent.TimeUnit
import kotlin.coroutines.cancellation.CancellationException

class JourneyDownloadClient constructor(private val sensorUrl: String, private val authDataSource: AuthDataSource, private val appVersionName: String): ApiClient(authDataSource.partnerName), JourneyDownload {

    private val client = HttpClient(CIO) {
        install(HttpRequestRetry) {
            // Server-error responses are retried up to 5 times and thrown exceptions up to 3 times
            // before the call gives up.
            retryOnServerErrors(maxRetries = 5)
            retryOnException(maxRetries = 3)
        }
        install(HttpTimeout) {
            // These are client-wide defaults; getJourneyList lowers the request timeout to 10
            // seconds for its own call.
            requestTimeoutMillis = 15000
            connectTimeoutMillis = 10_000
            socketTimeoutMillis = 15000
        }
        install(ContentNegotiation) {
            gson()
        }
    }

    companion object {
        const val JOURNEYS = "journeys/"
        const val POSITIONS = "positions"
        const val TIMEOUT_SECONDS = 18L
    }

    /**
     * The custom getter builds a new OkHttpClient with 18-second connect, read and write timeouts
     * on every access, so no client is shared between waypoint calls.
     */
    private val httpClient: OkHttpClient
        get() = OkHttpClient.Builder().connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS).build()

    /**
     * A non-empty host wins and gets "sensor/" appended, so the host must end with a slash: host
     * "<host>/" gives "<host>/sensor/".
     */
    private fun getServerUrl(): String {
        return if (authDataSource.host.isNotEmpty()) {
            authDataSource.host + "sensor/"
        } else {
            sensorUrl
        }
    }

    private fun readJourneys(jsonString: String): List<JourneyApiClasses.JourneyResponse> {
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // JourneyResponse items instead of plain maps.
        val itemType = object : TypeToken<List<JourneyApiClasses.JourneyResponse>>() {}.type
        return Gson().fromJson(jsonString, itemType)
    }

    @Throws(IOException::class)
    override suspend fun getJourneyList(policyNumber: String, deviceId: Int): List<JourneyApiClasses.JourneyResponse> {
        // For example, "<base>sensor/" + "journeys/" + "P123" gives "<base>sensor/journeys/P123";
        // policyNumber is appended as is.
        val requestUrl = getServerUrl() + JOURNEYS + policyNumber

        val response = try {
            client.get {
                url(requestUrl)
                timeout {
                    requestTimeoutMillis = 10_000
                }
                headers {
                    append("Authorization", authDataSource.authToken)
                    append("Connection", "close")
                    append("DeviceId", deviceId.toString())
                    append("UserAppVersion", appVersionName)
                    append("Partner", partnerName)
                }
            }

        } catch (e: HttpRequestTimeoutException) {
            AppLogger.logError("Request to $requestUrl timed out after 10 seconds")
            return emptyList()
        } catch (e: UnresolvedAddressException) {
            AppLogger.logError("Network issue: Could not resolve address for $requestUrl")
            return emptyList()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            AppLogger.logFailure(e, "Error while getting journey list")
            return emptyList()
        } ?: return emptyList()

        val responseBodyString = response.bodyAsText()

        // This runs for every received response, successful or not, before the status is checked.
        performGenericResponseActions(
            requestUrl,
            response.status.value,
            responseBodyString,
            "JourneyListAPIError"
        )

        if (response.status.isSuccess()) {
            // Parsing sits outside the try, so malformed JSON propagates to the caller instead of
            // becoming an empty list.
            val responseJourneys = readJourneys(responseBodyString)
            AppLogger.logInfo("get journeys successful ${responseJourneys.size}")
            return responseJourneys ?: emptyList()
        } else {
            AppLogger.logInfo("get journeys failed: $response")
            // A non-success status ends in an exception, unlike transport errors;
            // JourneyDownloadDataSourceToRealm catches it and returns an empty list.
            throw IOException("Failed to fetch journeys. Status: ${response.status}")
        }
    }

    /**
     * This call blocks the calling thread through OkHttp's execute;
     * JourneyDownloadDataSourceToRealm defers it inside Single.fromCallable.
     */
    override fun getJourneyWaypoints(journeyId: String): List<PositionResponse> {
        // For example, journeyId "J42" gives "<base>sensor/journeys/J42/positions".
        val requestUrl = getServerUrl() + JOURNEYS + journeyId + "/" + POSITIONS

        val requestBuilder = Request.Builder()
            .url(requestUrl)
            .applyHeaders(
                authorization = authDataSource.authToken,
                closeConnection = true,
                userAppVersion = appVersionName,
                partnerName = partnerName
            )

        val call = httpClient.newCall(requestBuilder.build())

        val response = try {
            call.execute()
        } catch (e: Exception) {
            AppLogger.logException(e, "Error executing request for journey waypoints")
            return emptyList()
        }

        return if (response != null) {
            // The body is read once into a string here, and both the success and error branches
            // reuse that string.
            val responseBody = response.body?.string()

            // A successful response with an empty body is also logged as an error and gives an
            // empty list.
            if (response.isSuccessful && !responseBody.isNullOrEmpty()) {
                AppLogger.logDebug("Journey waypoints fetched successfully")
                val toListPositionResponse = object : TypeToken<List<PositionResponse>>() {}
                Gson().fromJson(responseBody, toListPositionResponse.type)
            } else {
                AppLogger.logError("Error fetching journey waypoints. HTTP Code: ${response.code}, Response: $responseBody")
                emptyList()
            }
        } else {
            emptyList()
        }
    }
}
