/*
 * Settings for the HTTP engine: connection and socket timeouts, plus hooks that adjust each HTTP
 * or HTTPS connection.
 */
package app.network.engine

import io.ktor.client.engine.HttpClientEngineConfig
import java.net.HttpURLConnection
import javax.net.ssl.HttpsURLConnection

class EngineConfig internal constructor() : HttpClientEngineConfig() {

    /**
     * Both timeouts default to 100,000 ms, which is 100 seconds.
     */
    var connectTimeoutMillis: Int = 100_000

    var socketTimeoutMillis: Int = 100_000


    var httpsConfigurer: (HttpsURLConnection) -> Unit = {}

    var httpConfigurer: HttpURLConnection.() -> Unit = {}
}
