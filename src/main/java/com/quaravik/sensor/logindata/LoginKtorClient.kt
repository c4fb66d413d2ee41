/*
 * Builds one Ktor HTTP client per instance on the Android engine, decoding JSON bodies while
 * skipping unknown keys, with 30-second connect and socket timeouts; partnerName is only kept as a
 * property.
 */
package com.quaravik.sensor.logindata

import io.ktor.client.HttpClient
import io.ktor.client.engine.android.Android
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json

open class LoginKtorClient(val partnerName: String) {


    val ktorHttpClient = HttpClient(Android) {
        install(ContentNegotiation)
        {
            json(
                Json {

                    ignoreUnknownKeys = true

                }
            )

            engine {
                connectTimeout = 30000
                socketTimeout = 30000
            }
        }
    }
}
