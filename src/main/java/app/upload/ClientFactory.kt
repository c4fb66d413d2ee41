/*
 * Builds the OkHttp-backed client, applying the caller's config first and then the engine settings
 * from EngineLambda. configureLogging separately plants a LogConfig into Logger.
 */
package app.upload

import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.okhttp.OkHttp
import logging.LogConfig
import logging.Logger

object ClientFactory {
    fun createHttpClient(config: HttpClientConfig<*>.() -> Unit): HttpClient {
        return HttpClient(OkHttp) {
            config()
            engine(EngineLambda.configureEngine())
        }
    }

    fun configureLogging() {
        Logger.plant(LogConfig())
    }
}
