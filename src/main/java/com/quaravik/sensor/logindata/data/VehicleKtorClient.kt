/*
 * Builds one Ktor HttpClient on the Android engine that decodes JSON responses, accepting unknown
 * keys and lenient syntax, and retries failed calls. Each VehicleKtorClient instance creates its
 * own client.
 */
package com.quaravik.sensor.logindata.data

import io.ktor.client.HttpClient
import io.ktor.client.engine.android.Android
import io.ktor.client.plugins.HttpRequestRetry
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.http.isSuccess
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json

/**
 * Used in milliseconds as both the socket and the connect timeout of the engine.
 */
private const val TIME_OUT = 30000

class VehicleKtorClient {
    @Suppress("KotlinConstantConditions")
    val ktorHttpClient: HttpClient = HttpClient(Android) {
        install(ContentNegotiation) {
            json(Json {
                isLenient = true
                ignoreUnknownKeys = true
            })

            engine {
                socketTimeout = TIME_OUT
                connectTimeout = TIME_OUT
            }

        }

        install(HttpRequestRetry) {
            maxRetries = 5
            exponentialDelay(1.0)
            // Any status outside 200..299 triggers a retry, so a 4xx such as an auth error is sent
            // again too, up to five more times.
            retryIf { _, response ->
                !response.status.isSuccess()
            }
        }
    }
}
