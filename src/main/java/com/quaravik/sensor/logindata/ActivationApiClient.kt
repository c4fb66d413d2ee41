/*
 * Sends the two-step account activation requests as blocking form POSTs over OkHttp and turns the
 * JSON replies into result objects. requestAccountActivation starts activation with email,
 * password and mobile, and completeAccountActivation then sends the same details plus the
 * activation code. Each method reads the body once and passes the status and body to the inherited
 * performGenericResponseActions before parsing. A missing body ends in an IOException. Calls run
 * on the caller's thread, so they must not be made on a thread that may not block.
 */
package com.quaravik.sensor.logindata

import com.quaravik.sensor.basedata.ActivationPolicyInformation
import com.quaravik.sensor.basedata.ActivationRequestResponse
import com.quaravik.sensor.basedata.ApiClient
import com.quaravik.sensor.basedata.ErrorAccountAutoActivationResponse
import com.quaravik.sensor.basedata.MessageId
import io.ktor.client.HttpClient
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.util.concurrent.TimeUnit

class ActivationApiClient(private val serverUrl: String, partnerName: String, private val client: HttpClient = ActivationKtorClient(partnerName).ktorHttpClient) : ApiClient(partnerName) {
    /**
     * Connect times out after 30 seconds, and reads and writes after 45.
     */
    private val httpClient = OkHttpClient.Builder().connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS).readTimeout(READ_WRITE_TIMEOUT, TimeUnit.SECONDS).writeTimeout(READ_WRITE_TIMEOUT, TimeUnit.SECONDS).build()

    @Throws(IOException::class, JSONException::class)
    fun requestAccountActivation(email: String, password: String, phone:String): ActivationRequestResponse {
        val endpoint = serverUrl + "/api/initaccountactivation"
        val formBody: FormBody = FormBody.Builder()
            .add("Email", email)
            .add("Password", password)
            .add("Mobile", phone)
            .build()


        val request: Request = Request.Builder()
            .url(endpoint)
            .post(formBody)
            .build()

        val response: Response = httpClient.newCall(request).execute()

        // A response body can be read only once, so its text is kept here and reused for both the
        // generic handling and the parsing.
        val responseBody: String? = response.body?.string()

        performGenericResponseActions(endpoint, response.code, responseBody, "InitAccountActivationAPIError")

        responseBody.also { body ->
            if(body != null) {
                // Order matters: OkHttp counts any 200–299 code as successful, so 203 needs its
                // own branch or it would fall into the success case. For example, a 400 or a 203
                // body is parsed for its message, while a 200 returns Ok without reading the body.
                val activationRequestResponse = when {
                    !response.isSuccessful -> {
                        parseActivationRequestResponse(body)
                    }
                    // 203 Non-Authoritative Information carries an error message in the body
                    response.code == 203 -> {
                        parseActivationRequestResponse(body)
                    }
                    else -> {
                        ActivationRequestResponse("Success", MessageId.Ok)
                    }
                }

                if(activationRequestResponse != null) return activationRequestResponse
            }
        }

            throw IOException("Empty response body")
    }

    @Throws(JSONException::class)
    private fun parseActivationRequestResponse(jsonString: String): ActivationRequestResponse {
        // getString and getInt throw JSONException when message or messageId is missing or has the
        // wrong type, so a malformed error body reaches the caller as an exception rather than a
        // default.
        val jsonObject = JSONObject(jsonString)
        val message = jsonObject.getString("message")
        val messageId = jsonObject.getInt("messageId")

        return ActivationRequestResponse(message, MessageId.fromId(messageId))

    }

    @Throws(IOException::class, JSONException::class)
    fun completeAccountActivation(email: String, password: String, phone:String, otp:String): ActivationPolicyInformation {
        val endpoint = serverUrl + "/api/completeaccountactivation"

        val formBody: FormBody = FormBody.Builder()
            .add("Email", email)
            .add("Password", password)
            .add("Mobile", phone.replace(" ", ""))
            .add("ActivationCode", otp)
            .build()

        val request: Request = Request.Builder()
            .url(endpoint)
            .post(formBody)
            .build()

        val response: Response = httpClient.newCall(request).execute()

        val responseBody: String? = response.body?.string()

        performGenericResponseActions(endpoint, response.code, responseBody, "CompleteAccountActivationAPIError")

        responseBody.also { body ->
            if(body != null) {
                val activationRequestResponse = parseConfirmationRequestResponse(body)

                if(activationRequestResponse != null) return activationRequestResponse
            }
        }

        throw IOException("Empty response body")
    }

    @Throws(JSONException::class)
    private fun parseConfirmationRequestResponse(jsonData: String): ActivationPolicyInformation{
        val jsonObject = JSONObject(jsonData)

        // The opt getters return defaults instead of throwing when a key is absent, so this parse
        // fails only if the body is not a JSON object.
        val messageId = ErrorAccountAutoActivationResponse.fromId(jsonObject.optInt("messageId"))
        val email = jsonObject.optString("email")
        val mobile = jsonObject.optString("mobile")
        val activationCode = jsonObject.optString("activationCode")

        return ActivationPolicyInformation( messageId, email, mobile, activationCode)
    }

    companion object {
        private const val CONNECT_TIMEOUT = 30L
        private const val READ_WRITE_TIMEOUT = 45L
    }
}
