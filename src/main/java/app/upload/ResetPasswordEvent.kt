package app.upload

import io.ktor.client.HttpClient
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import logging.Logger

/**
 * Asks the backend for a new beacon: posts the beacon's metadata as JSON with the user's token.
 * Built like BleUploader; an error response thrown as an exception is still returned, any other
 * failure returns null.
 */
class ResetPasswordEvent(private val auth: String, engine: HttpClientEngine? = null) {
    private val client = engine?.let { HttpClient(it) } ?: ClientFactory.createHttpClient(HttpClientConfigLambda.configure())

    suspend fun post(metadata: GetNewBeaconMetadata, apiAddress: String): HttpResponse? {
        return try {
            client.post(apiAddress) {
                header("Authorization", auth)
                contentType(ContentType.Application.Json)
                setBody(Json.encodeToString(metadata))
            }
        } catch (e: ResponseException) {
            Logger.error("Error: ${e.response.status.description}")
            e.response
        } catch (e: Exception) {
            Logger.error("Error: ${e.message}")
            null
        }
    }
}
