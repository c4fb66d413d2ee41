/*
 * Configures Ktor's Logging plugin to log at the highest level and forward each line to AppLogger.
 */
package app.upload

import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.http.HttpHeaders
import logging.AppLogger

object InstallLoggingLambda {
    fun installLogging(): Logging.Config.() -> Unit {
        return {
            // ALL logs headers and bodies in addition to request lines.
            level = LogLevel.ALL
            logger = object : Logger {
                override fun log(message: String) {
                    // Every message goes out under the tag HTTP Client, so these lines can be told
                    // apart from other AppLogger output.
                    AppLogger.info(message, tag = "HTTP Client")
                }
            }
            // Keep the auth token out of the request logs
            sanitizeHeader { header -> header == HttpHeaders.Authorization }
        }
    }

}
