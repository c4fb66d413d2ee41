/*
 * Registers the kotlinx JSON converter, with default Json settings, for the ContentNegotiation
 * plugin.
 */
package app.upload

import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json

object InstallPluginLambda {
    fun installPlugin() : ContentNegotiation.Config.() -> Unit {
        return  { json() }
    }
}
