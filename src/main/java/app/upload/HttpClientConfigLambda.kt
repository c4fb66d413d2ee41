/*
 * Client config that installs request logging and JSON content negotiation, each set up by its own
 * lambda object.
 */
package app.upload

import io.ktor.client.HttpClientConfig
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.logging.Logging

object HttpClientConfigLambda {
    fun configure(): HttpClientConfig<*>.() -> Unit {
        return {
            install(Logging, InstallLoggingLambda.installLogging())
            install(ContentNegotiation, InstallPluginLambda.installPlugin())
        }
    }
}
