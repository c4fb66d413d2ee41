/*
 * Builds a Ktor client on the Android engine that decodes JSON while skipping fields it does not
 * recognise, with connect and socket timeouts of 30 seconds.
 */
package com.quaravik.sensor.logindata

import io.ktor.client.HttpClient
import io.ktor.client.engine.android.Android
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json

open class ActivationKtorClient(val partnerName: String) {

    val ktorHttpClient: HttpClient = HttpClient(Android) {
        install(ContentNegotiation) {
            json(Json {
                ignoreUnknownKeys = true
            })

            engine {
                // Values are in milliseconds: 30 × 1000 = 30000.
                connectTimeout = (30 * 1000).toInt()
                socketTimeout = (30 * 1000).toInt()
            }
        }
    }
}
