/*
 * Sends one BLE file and its JSON metadata to a given URL as a single multipart POST and returns
 * the HTTP response. The client is built once per uploader, either on a supplied engine or through
 * ClientFactory. Each upload builds a fresh request and runs it. An error becomes either the error
 * response or null.
 */
package app.upload

import io.ktor.client.HttpClient
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.RedirectResponseException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.forms.MultiPartFormDataContent
import io.ktor.client.request.forms.formData
import io.ktor.client.request.headers
import io.ktor.client.request.url
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.utils.io.core.buildPacket
import io.ktor.utils.io.core.writeFully
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import logging.Logger

/**
 * auth is sent unchanged as the Authorization header on every upload.
 */
class BleUploader(private val auth: String, engine: HttpClientEngine? = null) {
    /**
     * A supplied engine gets a bare client without the logging, JSON or timeout setup from
     * ClientFactory. Otherwise Logger is planted again each time an uploader is built this way.
     */
    private val client = engine?.let { HttpClient(it) } ?: ClientFactory.createHttpClient(HttpClientConfigLambda.configure()).also {
        ClientFactory.configureLogging()
    }

    /**
     * Returns null only when an exception other than the three response exceptions is caught.
     */
    suspend fun uploadBleFile(fileName: String, bleFileLength: Long, bleFileBytes: ByteArray, blemetadata: BleMetadata, apiAddress: String): HttpResponse? {
        try {
            Logger.info("Shared Ble URL TO UPLOAD. bleFileLength: " + bleFileLength + "; blemetadata: " + blemetadata + " " + bleFileBytes.size, null, apiAddress)

            val request = HttpRequestBuilder()
            request.url(apiAddress)
            request.headers {
                append("Authorization", auth)
                // Connection: close asks the server to drop the connection after this response
                // instead of keeping it for reuse.
                append(HttpHeaders.Connection, "close")
            }
            request.setBody(MultiPartFormDataContent(formData {
                // The part's declared size comes from bleFileLength, not from bleFileBytes.size,
                // so callers must pass matching values; the log line above prints both.
                appendInput(
                    key ="bledata",
                    headers = Headers.build {
                        append(HttpHeaders.ContentDisposition, "filename=${fileName}")
                    },
                    size = bleFileLength
                ) {
                    buildPacket {
                        writeFully(bleFileBytes)
                    }
                }
                // Encoded with the default Json, separate from the client's ContentNegotiation,
                // and sent as a text part named blemetadata.
                val jsonString = Json.encodeToString<BleMetadata>(blemetadata)
                append("blemetadata", jsonString, Headers.build {
                    append(HttpHeaders.ContentDisposition, "filename=blemetadata.json")
                })
            }))
            request.method = HttpMethod.Post
            val httpStatement = HttpStatement(request, client)
            // execute() without a block reads the whole response body into memory before it
            // returns.
            val status:HttpResponse = httpStatement.execute()
            return status
        }
        catch (e: RedirectResponseException) {
            Logger.error("Error: ${e.response.status.description}")
            return e.response
        } catch (e: ClientRequestException) {
            Logger.error("Error: ${e.response.status.description}")
            return e.response
        } catch (e: ServerResponseException) {
            Logger.error("Error: ${e.response.status.description}")
            return e.response
        } catch (e: Exception) {
            Logger.error("Error: ${e.message}")
            return null
        }
    }
}
