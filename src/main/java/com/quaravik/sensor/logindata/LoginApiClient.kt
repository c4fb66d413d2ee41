/*
 * Client for the login, account, policy and sensor HTTP endpoints, built on a base URL that every
 * endpoint path is appended to. Blocking calls go through an OkHttp client and suspend calls
 * through a Ktor client, and each passes the endpoint, status code, body and an error tag to the
 * inherited performGenericResponseActions. Login runs getUserData, then getUserPolicyList, then
 * processUserAssociations: the policy wrapper is fetched, its partner name may replace the current
 * one, and the user associations are fetched per policy in parallel. The associations are then
 * split into yearly terms, numbered with fresh primary keys and written to the local
 * user-association store that logInUser reads its default policy from.
 */
package com.quaravik.sensor.logindata

import android.content.Context
import beacon.BeaconConfig
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.quaravik.sensor.basedata.ApiClient
import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.basedata.HeartbeatRequest
import com.quaravik.sensor.basedata.PasswordResetValidityException
import com.quaravik.sensor.basedata.SendLogFileRequest
import com.quaravik.sensor.basedata.UserNotAuthenticatedException
import com.quaravik.sensor.logindata.domain.repositories.VehicleRepository
import com.daldevo.abstractionsutils.models.PolicyStatus
import com.daldevo.abstractionsutils.models.UserAssociationObject
import com.daldevo.abstractionsutils.utils.ApiReturnCode
import app.device.AppConfig
import app.device.AppInfo
import app.device.DateUtils
import app.device.NetworkUtils
import app.device.applyHeaders
import app.device.buildHeaders
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.isSuccess
import java.io.File
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.URLEncoder
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import logging.AppLogger
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import util.result.Err
import util.result.Ok
import util.result.Result

/**
 * The partnerName given here goes to ApiClient and to the default Ktor client;
 * getUserAndUpdatePolicies can later reassign the inherited partnerName, which later requests read
 * again when they build their headers.
 */
class LoginApiClient(
    private val serverUrl: String,
    // May be overridden by the partner name of the user's policy.
    partnerName: String,
    private val vehicleRepository: VehicleRepository,
    private val authDataSource: AuthDataSource,
    private val client: HttpClient = LoginKtorClient(partnerName).ktorHttpClient
) : ApiClient(partnerName) {

    /**
     * This Gson has a deserializer registered for the raw List type and is used only when parsing
     * the per-policy association response; every other parse uses a fresh Gson() without it.
     */
    private val gson: Gson = GsonBuilder()
        .registerTypeAdapter(List::class.java, ApiClasses.UserAssociationDeserializer())
        .create()
    /**
     * Local store for user associations: convert reads its next primary key,
     * processUserAssociations replaces its contents, and logInUser reads the default policy back
     * from it.
     */
    private val userAssociationDataSource = UserAssociationDataSourceImpl()

    /**
     * Shared by every blocking call in this class, with 30 s to connect and 45 s to read or write;
     * requestSensorPolicies derives a copy from it with other timeouts.
     */
    private val httpClient = OkHttpClient.Builder()
        .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
        .readTimeout(READ_WRITE_TIMEOUT, TimeUnit.SECONDS)
        .writeTimeout(READ_WRITE_TIMEOUT, TimeUnit.SECONDS)
        .build()

    /**
     * Reads partnerName when the request is built, so a partner name set by
     * getUserAndUpdatePolicies applies to every request built after it.
     */
    private fun buildRequest(
        url: String,
        authToken: String,
        includeJsonHeaders: Boolean = false
    ): Request = Request.Builder().url(url).applyHeaders(
        authToken,
        includeJsonHeaders,
        userAppVersion = AppInfo.instance.appName,
        partnerName = partnerName,
    ).build()

    /**
     * Primary keys run on from the store's next key, one per entry in list order; for example,
     * next key 5 and three associations give the IDs 5, 6 and 7.
     */
    private fun convert(response: List<ApiClasses.UserAssociation>): List<UserAssociationObject> {
        // The key is read once before mapping, so the whole list gets consecutive keys, even if
        // the store hands out keys in the meantime.
        var index = userAssociationDataSource.getNextPrimaryKey()
        val objects = response.map {
            UserAssociationObject(
                _ID = index++,
                policyNumber = it.policyNumber,
                startDate = it.startDate,
                endDate = it.endDate,
                status = it.status,
                policyHolder = it.policyHolder,
                isOwner = it.isOwner,
                deviceType = it.policyDeviceType,
                journeyRecordingEnabled = it.journeyRecordingEnabled
            )
        }

        return objects
    }

    /**
     * Builds a two-part form with the log under the field logFileData and the JSON under
     * devicelog; each part uses the file's absolute path as its filename.
     */
    private fun createFormBuilder(logToSend: File, jsonFile: File): MultipartBody.Builder {
        val formBuilder: MultipartBody.Builder = MultipartBody.Builder().setType(MultipartBody.FORM)

        val fileBody = logToSend.asRequestBody(MultipartBody.FORM)
        // asRequestBody streams the file when the request is sent, so the file must still exist at
        // that point and not only when the form is built.
        formBuilder.addFormDataPart("logFileData", logToSend.absolutePath, fileBody)

        // Add the JSON file.
        val jsonFileBody = jsonFile.asRequestBody(MultipartBody.FORM)
        formBuilder.addFormDataPart("devicelog", jsonFile.absolutePath, jsonFileBody)

        return formBuilder
    }

    /**
     * Splits every association whose span holds two or more 365-day terms into yearly entries,
     * adds those entries to the same list, marks the ended ones and reverses the list in place.
     * For example, a span of 1100 days gives 1100 / 365 = 3 terms: the original entry is cut to
     * 366 days with status 2, a second entry covers the next 366 days with status 2, and a third
     * entry runs from there to the original end date with status 1.
     */
    private fun createMultiTerms(userAssociations: MutableList<ApiClasses.UserAssociation>) {

        val newUserAssociations = mutableListOf<ApiClasses.UserAssociation>()
        // A span shorter than 730 days gives fewer than two whole terms, so isMultipleTerms leaves
        // it unsplit.
        val multiTerms =
            userAssociations.filter { isMultipleTerms(it.startDate, it.endDate) }

        multiTerms.forEach {
            // The term count has to be read before the end date below is overwritten, because it
            // is computed from the original span.
            val numberOfTerms = numberOfTerm(it.startDate, it.endDate)
            val initialLastDate = it.endDate
            // The original entry is shortened to its first term in place. The end date it had is
            // kept in initialLastDate so that the last new entry can end on it.
            it.endDate = DateUtils.addDaysToDate(it.startDate, 366, locale = AppConfig.locale)
            it.status = 2

            var startDate = it.endDate
            // Runs numberOfTerms - 1 times, since the original entry already covers the first
            // term; each pass adds one entry.
            for (i in 1 until numberOfTerms) {
                // The last term takes the remaining days up to the original end date. Because it
                // is not fixed at 366 days, days left over from the truncating division still fall
                // inside a term.
                if (i == numberOfTerms - 1) {
                    newUserAssociations.add(
                        ApiClasses.UserAssociation(
                            policyNumber = it.policyNumber,
                            startDate = startDate,
                            endDate = initialLastDate,
                            status = 1,
                            policyHolder = it.policyHolder,
                            isOwner = it.isOwner,
                            policyDeviceType = it.policyDeviceType,
                            journeyRecordingEnabled = it.journeyRecordingEnabled
                        )
                    )
                } else {
                    // A middle term spans 366 days, and startDate then moves forward by the same
                    // 366 days, so each term starts on the day the one before it ends.
                    val endDate = DateUtils.addDaysToDate(startDate, 366, locale = AppConfig.locale)
                    newUserAssociations.add(
                        ApiClasses.UserAssociation(
                            policyNumber = it.policyNumber,
                            startDate = startDate,
                            endDate = endDate,
                            status = 2,
                            policyHolder = it.policyHolder,
                            isOwner = it.isOwner,
                            policyDeviceType = it.policyDeviceType,
                            journeyRecordingEnabled = it.journeyRecordingEnabled
                        )
                    )

                    startDate = DateUtils.addDaysToDate(startDate, 366, locale = AppConfig.locale)
                }
            }
        }

        // New entries are collected in a separate list and added only after the forEach, because
        // the loop runs over a filtered copy and this list must not change while it is iterated.
        userAssociations.addAll(newUserAssociations)

        // Runs after the split, so any yearly term whose end date is not in the future gets status
        // 2 as well, including a final term that was created with status 1.
        userAssociations.forEach {
            if (!DateUtils.isDateInFuture(it.endDate, System.currentTimeMillis())) {
                it.status = 2
            }
        }

        // Reverses the list so that the yearly entries created last come first.
        userAssociations.reverse()
    }

    /**
     * Returns null, which the caller turns into an empty list, in four cases: the status is not
     * successful, the JSON cannot be parsed, an UnsupportedOperationException is thrown, or
     * another exception is thrown. The first of these is logged at info level and the rest at
     * error level. Parsing uses the gson field with the custom List deserializer.
     */
    private fun fetchUserAssociationForPolicyNumber(
        authToken: String,
        policyNumber: String
    ): MutableList<ApiClasses.UserAssociation>? {
        val endpoint = "${serverUrl}feedback/$policyNumber"

        val request = buildRequest(endpoint, authToken, true)
        return try {
            // use closes the response on every path, including the early return null inside the
            // block, because use is an inline function.
            httpClient.newCall(request).execute().use { response ->
                val responseBody = response.body?.string()
                performGenericResponseActions(
                    endpoint,
                    response.code,
                    responseBody,
                    "UserAssociationAPIError"
                )

                // performGenericResponseActions runs before this check, so it also sees the failed
                // responses.
                if (!response.isSuccessful) {
                    return null
                }

                // parseJson logs Gson syntax, state and IO errors itself and returns null for them
                // instead of throwing.
                val userAssociations: MutableList<ApiClasses.UserAssociation>? =
                    parseJson(responseBody, gson)

                userAssociations
            }
        } catch (e: UnsupportedOperationException) {
            AppLogger.logInfo("Could not parse policy $policyNumber's DNA document, will try parsing main policy: ${e.message}")
            null
        } catch (e: Exception) {
            AppLogger.logError("Error fetching association for $policyNumber: ${e.message}")
            null
        }
    }

    private fun getDefaultAaaSPolicy(usersPolicies: List<ApiClasses.UserAssociation>): ApiClasses.UserAssociation? =
        usersPolicies.filter { it.policyDeviceType == 3 && it.status == PolicyStatus.active.ordinal }
            .maxByOrNull {
                it.startDate.toLocalDate()
            }

    private fun getDefaultOBDPolicy(usersPolicies: List<ApiClasses.UserAssociation>): List<ApiClasses.UserAssociation> =
        usersPolicies.filter { it.policyDeviceType == 2 && it.status == PolicyStatus.active.ordinal }
            .sortedByDescending { it.startDate.toLocalDate() }

    /**
     * Fallback list request to the same feedback/user/policy endpoint, parsed this time straight
     * as user associations with a plain Gson. It returns true only after processUserAssociations
     * has run.
     */
    private fun getUserAssociationList(authToken: String): Boolean {
        val endpoint = serverUrl + "feedback/user/policy"
        val request = buildRequest(endpoint, authToken)
        httpClient.newCall(request).execute().use { response ->
            val responseBody = response.body?.string()
            performGenericResponseActions(
                endpoint,
                response.code,
                responseBody,
                "UserAssociationListAPIError"
            )

            if (!response.isSuccessful) {
                // Inside getUserPolicyList this IOException is caught there and turns into false.
                throw IOException("Request failed with code ${response.code}")
            }

            // Parsed without the custom deserializer; a response that cannot be parsed gives null,
            // and the method then returns false without touching the local store.
            val userAssociations: MutableList<ApiClasses.UserAssociation>? = parseJson(responseBody)

            return userAssociations?.let {
                processUserAssociations(it)
                true
            } ?: false
        }
    }

    /**
     * Fetches the full policy wrapper for the e-mail. A status that maps to
     * ApiReturnCode.UserAuthentication throws UserNotAuthenticatedException, and any other
     * unsuccessful status throws a plain IOException.
     */
    private fun getUserData(authToken: String, userEmail: String): ApiClasses.PolicyWrapper {
        // get the full policy data from backend
        val (response, responseString) = requestSensorPolicies(authToken, userEmail)

        // On success the raw body string from requestSensorPolicies is deserialized into a
        // PolicyWrapper with a fresh Gson.
        val policyWrapper: ApiClasses.PolicyWrapper = if (response.isSuccessful) {
            val type = object : TypeToken<ApiClasses.PolicyWrapper>() {}.type
            Gson().fromJson<ApiClasses.PolicyWrapper>(responseString, type)!!
        } else {
            // backend error during user policy fetching
            when (ApiReturnCode.fromCode(response.code)) {
                ApiReturnCode.UserAuthentication -> {
                    AppLogger.logInfo("getUserData User has not been authenticated")
                    throw UserNotAuthenticatedException("User has not been authenticated")
                }

                else -> {
                    AppLogger.logInfo("getUserData Backend error: ${response.code}")
                    throw IOException()
                }
            }
        }

        return policyWrapper
    }

    /**
     * Fetches the user's policy numbers and then each policy's associations in parallel, then
     * stores the result through processUserAssociations. Every failure is logged and turned into
     * false instead of being thrown: IOException, CancellationException, other exceptions, or a
     * policy list that cannot be parsed.
     */
    private suspend fun getUserPolicyList(authToken: String): Boolean = coroutineScope {
        try {
            val endpoint = serverUrl + "feedback/user/policy"
            val request = buildRequest(endpoint, authToken)
            httpClient.newCall(request).execute()
                .use { response ->
                    val responseBody = response.body?.string()
                    performGenericResponseActions(
                        endpoint,
                        response.code,
                        responseBody,
                        "UserPolicyListAPIError"
                    )

                    if (!response.isSuccessful) {
                        throw IOException("Failed to retrieve policy list.")
                    }

                    // without a policy list no policies can be fetched
                    val policyList: List<ApiClasses.Policy> =
                        parseJson<List<ApiClasses.Policy>>(responseBody) ?: return@use false

                    // Only the policy numbers are used from the list; each one becomes a separate
                    // feedback/<number> request.
                    val policyNumbers: List<String> = policyList.map { it.policyNumber }

                    // fetch the user associations of every policy in parallel
                    val userAssociationResponse: List<List<ApiClasses.UserAssociation>> =
                        policyNumbers.map { policyNumber: String ->
                            async(Dispatchers.Default) {
                                // Each async block runs a blocking OkHttp call on
                                // Dispatchers.Default, and coroutineScope waits for all of them.
                                // fetchUserAssociationForPolicyNumber catches its own exceptions,
                                // so one failed policy does not cancel its siblings; its null
                                // result becomes an empty list.
                                fetchUserAssociationForPolicyNumber(
                                    authToken,
                                    policyNumber
                                ) ?: emptyList()
                            }
                        }.awaitAll()
                    // If every per-policy request failed or returned nothing, the flattened list
                    // is empty, and the else branch below falls back to the user association list
                    // endpoint.
                    val userAssociationFlattened: MutableList<ApiClasses.UserAssociation> =
                        userAssociationResponse.flatten().toMutableList()
                    // Both branches produce the Boolean that use returns, which becomes the result
                    // of the coroutineScope.
                    if (userAssociationFlattened.isEmpty()) {
                        // no associations found per policy, fall back to the user association list
                        getUserAssociationList(authToken)
                    } else {
                        processUserAssociations(userAssociationFlattened)

                        true
                    }
                }
        } catch (e: CancellationException) {
            // A cancellation is caught here, logged at info level and returned as false like the
            // other failures.
            AppLogger.logInfo("Fetch user association task was cancelled: ${e.message}")
            false
        } catch (e: IOException) {
            // Covers the IOException thrown when the policy list status is not successful,
            // including the one thrown by the fallback getUserAssociationList.
            AppLogger.logError("Network/IO error: ${e.message}")
            false
        } catch (e: Exception) {
            AppLogger.logError("Unexpected error: ${e.message}")
            false
        }
    }

    /**
     * True only for spans of two or more whole 365-day terms.
     */
    private fun isMultipleTerms(startDate: String, endDate: String): Boolean =
        numberOfTerm(startDate, endDate) > 1

    /**
     * Integer division truncates, so 729 days give 1 term and 730 days give 2.
     */
    private fun numberOfTerm(startDate: String, endDate: String): Int =
        (DateUtils.daysBetween(startDate, endDate) / 365).toInt()

    /**
     * reified T lets the TypeToken keep the full generic type, such as List<ApiClasses.Policy>, so
     * Gson builds elements of that class rather than generic maps. When gson is passed, its
     * registered adapters apply; otherwise a new default Gson is used.
     */
    private inline fun <reified T> parseJson(responseBody: String?, gson: Gson? = null): T? {
        return try {
            when {
                gson != null -> gson.fromJson(responseBody, object : TypeToken<T>() {}.type)
                else -> Gson().fromJson(responseBody, object : TypeToken<T>() {}.type)
            }
        } catch (e: JsonSyntaxException) {
            // Only these three exception types are turned into null; any other exception from Gson
            // reaches the caller.
            AppLogger.logError("JSON parsing error: ${e.message}")
            null
        } catch (e: IllegalStateException) {
            AppLogger.logError("JSON State error: ${e.message}")
            null
        } catch (e: JsonIOException) {
            AppLogger.logError("JSON IO error: ${e.message}")
            null
        }
    }

    /**
     * Order matters: terms are split first so that convert assigns keys to every yearly entry, and
     * the store is written before the empty check reads objectList.
     */
    private fun processUserAssociations(userAssociations: MutableList<ApiClasses.UserAssociation>) {
        // Process user associations
        createMultiTerms(userAssociations)

        // convert reads the store's next primary key before updateUserAssociations replaces the
        // data.
        val objectList = convert(userAssociations)
        userAssociationDataSource.updateUserAssociations(objectList)
        AppLogger.logInfo("User association objects: ${objectList.size}")

        // If there are no policies for user - reset auth data source
        if (objectList.isEmpty()) {
            // With no associations, the store is emptied and the policy data is cleared from the
            // auth data source as well.
            userAssociationDataSource.deleteAllUsersAssociation()
            authDataSource.clearPolicyData()
        } else {
            // With at least one association, the policies are flagged as not expired through
            // markAllPoliciesExpired(false).
            authDataSource.markAllPoliciesExpired(false)

        }
    }

    /**
     * Returns the raw response together with its body string, because getUserData needs both the
     * status code and the text. The e-mail is URL-encoded as UTF-8 before it goes into the query
     * string.
     */
    private fun requestSensorPolicies(
        authToken: String,
        userEmail: String
    ): Pair<Response, String?> {
        val endpoint = serverUrl + "customer/AppPolicies?userEmail=" + URLEncoder.encode(userEmail, "UTF-8")
        val appName = AppInfo.instance.appName
        // newBuilder gives a copy of the shared client's settings, here with connect, read and
        // write all set to CONNECT_TIMEOUT, i.e. 30 s.
        val httpClient = httpClient.newBuilder()
            .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
            .build()

        // Only socket timeouts use up attempts: three timeouts in a row bring the count from 3 to
        // 0 and throw, so at most three calls are made.
        var retryCount = 3 // Set the number of retry attempts
        val request = Request.Builder().url(endpoint).applyHeaders(
            authToken, false, userAppVersion = appName,
            partnerName = partnerName
        ).build()

        var responseString: String? = null
        var response: Response? = null

        // An HTTP error status is not retried. Any response that arrives breaks the loop, and
        // getUserData then decides what to do with its code.
        while (retryCount > 0) {
            try {
                response = httpClient.newCall(request).execute()
                responseString = response.body?.string()

                performGenericResponseActions(
                    endpoint,
                    response.code,
                    responseString,
                    "CustomerPoliciesAPIError"
                )

                // The loop ends either here with response set or by throwing, so the !! below
                // cannot meet null.
                break // Break the loop on successful response
            } catch (e: SocketTimeoutException) {
                // SocketTimeoutException is a subclass of IOException, so this clause has to come
                // before the IOException clause, or timeouts would never be retried.
                AppLogger.logException(e, "SocketTimeoutException: Failed to connect on attempt $retryCount")
                retryCount--
                if (retryCount == 0) {
                    throw IOException("Failed to connect after multiple attempts", e)
                }
            } catch (e: IOException) {
                // Other I/O errors, such as failed DNS or a refused connection, are rethrown at
                // once without a retry.
                AppLogger.logException(e, "Network Error occurred")
                throw e // Handle network issues
            }
        }

        return Pair(response!!, responseString)
    }

    private fun String.toLocalDate(): LocalDate = LocalDate.parse(
        this,
        DateTimeFormatter.ofPattern("yyyy-MM-dd")
    )

    // ----- API CALLS

    fun associateAccount(invitationId: String, auth: String): Boolean {
        // Posts the invitation ID as JSON and returns whether the status was 2xx; the invitation
        // ID is also passed to performGenericResponseActions as a parameter.
        val json =
            Gson().toJson(
                ApiClasses.AssociateAccountRequest(invitation = invitationId)
            ) // Serialize to JSON

        val body = json.toRequestBody("application/json; charset=utf-8".toMediaType())
        val endpoint = serverUrl + "customer/invitation/associate"
        val appName = AppInfo.instance.appName

        val request = Request.Builder().url(endpoint).applyHeaders(
            auth,
            true,
            userAppVersion = appName,
            partnerName = partnerName
        ).post(body).build()

        // execute blocks the calling thread until the response arrives; this holds for every
        // method in this class that is not suspend.
        val response = httpClient.newCall(request).execute()
        val responseBody = response.body?.string()

        performGenericResponseActions(
            endpoint,
            response.code,
            responseBody,
            "AssociateAccountAPIError",
            mapOf("invitationId" to invitationId)
        )

        return response.isSuccessful
    }

    /**
     * PUT of the new e-mail to the path of the existing one; returns the success flag, and the new
     * address is passed on as a parameter for the response handling.
     */
    fun changeEmail(existingEmail: String, newEmail: String, auth: String): Boolean {
        val json = Gson().toJson(ApiClasses.EmailChangeRequest(newEmail))

        val endpoint = serverUrl + "customer/user/$existingEmail/email"
        val appName = AppInfo.instance.appName
        val request = Request.Builder().url(endpoint).applyHeaders(
            auth,
            true,
            userAppVersion = appName,
            partnerName = partnerName
        ).put(
            json.toRequestBody("application/json; charset=utf-8".toMediaType())
        ).build()

        val response = httpClient.newCall(request).execute()
        val responseBody = response.body?.string()
        performGenericResponseActions(
            endpoint,
            response.code,
            responseBody,
            "ChangeEmailAPIError",
            mapOf("email" to newEmail)
        )

        return response.isSuccessful
    }

    /**
     * PUT to the user's password path; only the success flag is returned, so a caller cannot tell
     * a wrong old password from any other failure.
     */
    fun changePassword(
        email: String,
        existingPassword: String,
        newPassword: String,
        auth: String
    ): Boolean {
        val json =
            Gson().toJson(ApiClasses.PasswordChangeRequest(existingPassword, existingPassword, newPassword))

        val endpoint = serverUrl + "customer/user/$email/password"
        val appName = AppInfo.instance.appName
        val request = Request.Builder().url(endpoint).applyHeaders(
            auth,
            true,
            userAppVersion = appName,
            partnerName = partnerName
        ).put(
            json.toRequestBody("application/json; charset=utf-8".toMediaType())
        ).build()

        val response = httpClient.newCall(request).execute()
        val responseBody = response.body?.string()
        performGenericResponseActions(
            endpoint,
            response.code,
            responseBody,
            "ChangePasswordAPIError",
        )

        return response.isSuccessful
    }

    /**
     * Uses the Ktor client and no authorization header; it throws PasswordResetValidityException
     * on any unsuccessful status and otherwise returns the e-mail from the reset details.
     */
    suspend fun checkPasswordResetValidity(resetId: String?): String {
        val endpoint = serverUrl + "customer/resetpassword/$resetId"
        val appName = AppInfo.instance.appName
        val response = client.get(endpoint) {
            headers {
                appendAll(
                    buildHeaders(
                        closeConnection = true, userAppVersion = appName,
                        partnerName = partnerName
                    )
                )
            }
        }

        // The body is read as text first so that performGenericResponseActions gets it before the
        // status check and before the typed parse below.
        val responseString: String = response.bodyAsText()
        performGenericResponseActions(
            endpoint,
            response.status.value,
            responseString,
            "CheckPasswordResetValidityAPIError"
        )

        if (!response.status.isSuccess()) {
            throw PasswordResetValidityException("get password reset details failed")
        }
        // Parse and return the email
        val details: ApiClasses.ResetRequestDetails = response.body()
        // response.body() deserializes through the Ktor client's content handling into
        // ResetRequestDetails.
        return details.email
    }

    /**
     * Posts the policy number and device ID as JSON and returns whether the status was 2xx.
     */
    fun confirmSensorReEnabled(
        policyNumber: String,
        deviceId: Int,
        auth: String
    ): Boolean {
        val json = Gson().toJson(ApiClasses.SensorActivatedRequest(policyNumber, deviceId))

        val endpoint = serverUrl + "sensor/activated"
        val appName = AppInfo.instance.appName
        val request: Request = Request.Builder().url(endpoint).applyHeaders(
            auth,
            true,
            userAppVersion = appName,
            partnerName = partnerName
        ).post(
            json.toRequestBody("application/json; charset=utf-8".toMediaType())
        ).build()

        val response = httpClient.newCall(request).execute()
        val responseBody = response.body?.string()
        performGenericResponseActions(
            endpoint,
            response.code,
            responseBody,
            "SensorReenabledAPIError"
        )

        return if (response.isSuccessful) {
            true
        } else {
            false
        }
    }

    /**
     * Sends no auth token. It throws IOException on any unsuccessful status, so callers must
     * handle that instead of a null result.
     */
    fun getInvitationDetails(invitationId: String): ApiClasses.InvitationDetails {
        val endpoint = serverUrl + "customer/invitation/$invitationId"
        val appName = AppInfo.instance.appName
        val request: Request = Request.Builder().url(endpoint).applyHeaders(
            userAppVersion = appName,
            partnerName = partnerName
        ).get().build()
        val response = httpClient.newCall(request).execute()
        val responseBody = response.body?.string()
        performGenericResponseActions(
            endpoint,
            response.code,
            responseBody,
            "GetInvitationDetailsAPIError"
        )

        if (response.isSuccessful) {
            return Gson().fromJson(
                responseBody,
                ApiClasses.InvitationDetails::class.java
            )
        }
        // Only reached when the status is not 2xx.
        throw IOException("get invitation details failed")
    }

    /**
     * A 2xx body that is not a JSON object makes JSONObject throw JSONException, as the annotation
     * declares.
     */
    @Throws(JSONException::class)
    fun getRegisteredBeacon(policyNumber: String, deviceId: Int, auth: String): String {
        val endpoint = serverUrl + "sensor/policies/$policyNumber/beacon"
        val appName = AppInfo.instance.appName
        val request: Request = Request.Builder().url(endpoint).applyHeaders(
            auth,
            true,
            deviceId = deviceId.toString(),
            userAppVersion = appName,
            partnerName = partnerName
        ).get().build()

        val response = httpClient.newCall(request).execute()
        val responseBody = response.body?.string()
        performGenericResponseActions(endpoint, response.code, responseBody, "GetBeaconAPIError")
        // A failed status or a null body gives "", the same result as a beacon ID of 0.
        if (response.isSuccessful && responseBody != null) {
            // Parse the JSON response and extract the beacon ID
            val json = JSONObject(responseBody)
            // optInt returns 0 when BeaconId is missing or cannot be read as an int. For example,
            // {"BeaconId": 17} gives "17", and {} gives "".
            val beaconId = json.optInt("BeaconId")

            // Check if BeaconId is 0, if so, return an empty string
            return if (beaconId != 0) {
                beaconId.toString()
            } else {
                ""
            }
        }
        return ""
    }

    /**
     * Makes the same request as getRegisteredBeacon but reports the result as Ok or Err; an ID of
     * 0 becomes Err here instead of "".
     */
    @Throws(JSONException::class)
    fun getRegisteredBeaconCoroutine(
        policyNumber: String,
        deviceId: Int,
        auth: String
    ): Result {
        val endpoint = "${serverUrl}sensor/policies/$policyNumber/beacon"
        val appName = AppInfo.instance.appName

        val request = Request.Builder().url(endpoint).applyHeaders(
            auth,
            closeConnection = true,
            deviceId = deviceId.toString(),
            userAppVersion = appName,
            partnerName = partnerName
        ).get().build()

        val response = httpClient.newCall(request).execute()
        val responseBody = response.body?.string()
        performGenericResponseActions(
            endpoint,
            response.code,
            responseBody,
            "GetBeaconAPIError"
        )

        return if (response.isSuccessful && responseBody != null) {
            // Parsing the JSON response
            val json = JSONObject(responseBody)
            val beaconId = json.optInt("BeaconId")

            // Ok carries the beacon ID as a string. Both failure cases carry an IOException with
            // no message, so callers cannot tell a missing beacon from a failed call.
            if (beaconId != 0) Ok(beaconId.toString()) else Err(IOException())
        } else {
            Err(IOException())
        }
    }


    /**
     * Returns null when the policy list step fails and otherwise the fetched policy wrapper,
     * whether the user is logged in or not.
     */
    @Throws(UserNotAuthenticatedException::class, IOException::class)
    suspend fun getUserAndUpdatePolicies(
        auth: String,
        email: String
    ): ApiClasses.PolicyWrapper? {
        // getUserData throws on failure, so nothing below runs without a policy wrapper.
        val policyData = getUserData(auth, email)
        val newPartnerName = policyData.partnerName
        // Only a non-empty partner name replaces the current one. This happens before
        // getUserPolicyList, so its requests and the vehicle fetch already carry the new name.
        if (newPartnerName != null && newPartnerName.isNotEmpty()) {
            this.partnerName = policyData.partnerName
        }
        // getUserPolicyList reports every failure as false, and that false becomes null here.
        if (!getUserPolicyList(auth)) {
            return null
        }

        // Vehicle data is fetched only while authDataSource reports a logged-in user; its result
        // is not used here, and policyData is returned in both branches.
        return if (authDataSource.isLoggedIn) {
            vehicleRepository.getVehicleDataForPolicy(
                auth,
                this.partnerName
            )
            policyData
        } else {
            policyData
        }

    }

    /**
     * Throws IOException when there is no network, when the e-mail or password is empty, or when
     * the policy fetch returns null. Otherwise it builds a UserFromLogin from the default policy
     * that processUserAssociations has just stored.
     */
    @Throws(UserNotAuthenticatedException::class, IOException::class)
    suspend fun logInUser(
        auth: String,
        email: String,
        password: String
    ): UserFromLogin {
        // get the policy data only when online and credentials are given
        var policyData: ApiClasses.PolicyWrapper? = null

        // The Android Context comes from Koin and is needed only for the connectivity check.
        val context: Context = getKoin().get()
        if (NetworkUtils.isConnected(context) &&
            email.isNotEmpty() && password.isNotEmpty()
        ) {
            policyData = getUserAndUpdatePolicies(auth, email)
        }
        // policyData stays null when the guard above skipped the fetch, so being offline ends in
        // the same IOException as a failed fetch.
        if (policyData == null) {
            throw IOException()
        }

        // Read from the local store that getUserAndUpdatePolicies filled during this call.
        val userAssociation = userAssociationDataSource.defaultPolicy()

        // With no default policy, the user is returned with an empty policy number, an empty
        // partner name and false as the last argument.
        if (userAssociation == null) {
            return UserFromLogin(
                policyData.displayName,
                email,
                password,
                "",
                auth,
                "",
                false
            )
        }

        // ensure there's a policy number
        if (userAssociation.policyNumber.isEmpty()) {
            AppLogger.logInfo("RED ALERT!!! no policynumber error")
        }

        // An empty policy number is only logged above and is still returned as it is.
        val policyNumber = userAssociation.policyNumber

        // A null or empty partner name from the policy data is replaced by a fixed fallback name.
        return UserFromLogin(
            policyData.displayName,
            email,
            password,
            policyNumber,
            auth,
            policyData.partnerName?.takeIf { it.isNotEmpty() } ?: "anwb",
            true
        )
    }

    /**
     * Posts an empty body to the policy's beacon path through Ktor; returns Ok(true) when
     * ApiClient.isSuccess accepts the status and otherwise Err with an IOException.
     */
    suspend fun registerBeacon(
        policyNumber: String,
        beacon: BeaconConfig,
        auth: String
    ): Result {
        // POST /Sensor//Policies/:id/Beacons/:beaconId
        val beaconId = beacon.beaconId
        // The endpoint is joined by plain concatenation, so policyNumber and beaconId appear in
        // the path as given.
        val endpoint = serverUrl + "sensor/policies/" + policyNumber + "/beacons/" + beaconId
        val appName = AppInfo.instance.appName

        val response: HttpResponse = client.post(endpoint) {
            headers {
                appendAll(
                    buildHeaders(
                        authorization = auth,
                        closeConnection = true,
                        userAppVersion = appName,
                        partnerName = partnerName
                    )
                )
            }
            // The body is sent as an empty string; the beacon ID travels in the path.
            setBody("")
        }
        val responseBody = response.body<String>()
        performGenericResponseActions(
            endpoint,
            response.status.value,
            responseBody,
            "RegisterBeaconAPIError"
        )

        if (ApiClient.isSuccess(response.status.value)) {
            AppLogger.logInfo("Beacon registration succeeded $beaconId")
            return Ok(true)
        } else {
            AppLogger.logInfo("Beacon registration failed  $beaconId")
            return Err(IOException())
        }
    }

    /**
     * deviceInfo is expected to be a JSON string already, since it is posted as-is with a JSON
     * media type.
     */
    fun registerDevice(
        deviceInfo: String,
        auth: String,
        currentBeaconId: Int
    ): Pair<Int, Pair<String, String>> {
        val endpoint = serverUrl + "sensor/devices"
        val appName = AppInfo.instance.appName
        val request: Request = Request.Builder().url(endpoint).applyHeaders(
            auth,
            true,
            userAppVersion = appName,
            partnerName = partnerName
        ).post(
            deviceInfo.toRequestBody(
                "application/json; charset=utf-8".toMediaType()
            )
        ).build()
        val response = httpClient.newCall(request).execute()
        val responseBody = response.body?.string()
        AppLogger.logInfo("CURRENT RESPONSE IS : ${response.code}")
        performGenericResponseActions(
            endpoint,
            response.code,
            responseBody,
            "RegisterDeviceAPIError",
            parameters = hashMapOf("deviceInfo" to deviceInfo)
        )

        AppLogger.logInfo("current device id returned from backend:$responseBody")

        // DeviceBeaconPair.determineDeviceBeaconPair receives the success flag, the raw body and
        // the current beacon ID, and its result is returned as it is.
        return DeviceBeaconPair.determineDeviceBeaconPair(
            response.isSuccessful,
            responseBody,
            currentBeaconId
        )
    }

    /**
     * Returns 1 when a 400 body contains the existing-account message, 2 for any other 400, and 0
     * for every other status, successes and server errors alike; for example, 201 and 500 both
     * give 0.
     */
    fun registerUser(
        userEmail: String,
        password: String,
        invitationId: String,
        displayName: String
    ): Int {
        val json = Gson().toJson(
            ApiClasses.CreateAccountRequest(
                userEmail,
                password,
                invitationId,
                displayName
            )
        )

        // Set up the request to register the user
        val body = json.toRequestBody("application/json; charset=utf-8".toMediaType())
        val endpoint = serverUrl + "customer/user"
        val appName = AppInfo.instance.appName
        val request: Request = Request.Builder().url(endpoint).applyHeaders(
            closeConnection = true,
            userAppVersion = appName,
            partnerName = partnerName
        ).post(body).build()

        val response = httpClient.newCall(request).execute()
        val responseBody = response.body?.string()
        performGenericResponseActions(
            endpoint,
            response.code,
            responseBody,
            "CreateAccountAPIError",
            mapOf(
                "userEmail" to userEmail,
                "invitationId" to invitationId,
                "displayName" to displayName
            )
        )

        // toString on a null body gives the text "null", so a missing body falls into the
        // plain-400 case instead of throwing.
        return if (response.code == 400 && responseBody.toString()
                .contains("Account already exists for this email address")
        ) {
            // Return custom code if the account already exists
            1
        } else if (response.code == 400) {
            // Return 2 for any other bad request
            2
        } else {
            // Return 0 otherwise
            0
        }
    }

    /**
     * Ktor POST to the reset path for resetId; returns true only for a 2xx status.
     */
    suspend fun resetPassword(
        email: String,
        password: String,
        resetId: String?
    ): Boolean {
        val endpoint = serverUrl + "customer/resetpassword/" + resetId
        val appName = AppInfo.instance.appName

        val response: HttpResponse = client.post(endpoint) {
            headers {
                appendAll(
                    buildHeaders(
                        closeConnection = true,
                        userAppVersion = appName,
                        partnerName = partnerName
                    )
                )
            }
            // The request object is handed to Ktor as it is, so how it is serialized depends on
            // how the Ktor client is configured.
            setBody(ApiClasses.ResetPasswordRequest(email, password))
        }

        val responseBody: String = response.body()
        performGenericResponseActions(
            endpoint,
            response.status.value,
            responseBody,
            "ResetPasswordAPIError"
        )
        return response.status.isSuccess()
    }

    /**
     * Suspend variant of resetPasswordRequest that returns the raw status code; its headers carry
     * no partner name, unlike resetPasswordRequest.
     */
    suspend fun resetPasswordCoroutineRequest(email: String): Int {
        val endpoint = "${serverUrl}customer/resetpassword"
        val appName = AppInfo.instance.appName

        return try {
            val response: HttpResponse = client.post(endpoint) {
                headers {
                    appendAll(
                        buildHeaders(
                            closeConnection = true,
                            userAppVersion = appName
                        )
                    )
                }
                setBody(ApiClasses.RequestResetPasswordRequest(email))
            }

            val responseBody = response.body<String>()
            performGenericResponseActions(
                endpoint,
                response.status.value,
                responseBody,
                "ResetPasswordRequestAPIError",
                mapOf("email" to email)
            )
            // Any status is returned, not only 2xx, so callers must check the code themselves.
            response.status.value
        } catch (e: Exception) {
            // Log the error along with the endpoint details
            AppLogger.logException(e, "HTTP request failed for URL: $endpoint with email: $email")
            // The failure is logged with the URL and e-mail, then rethrown unchanged so the caller
            // still sees the original exception.
            throw e // Rethrow the exception
        }
    }


    /**
     * Blocking variant of resetPasswordCoroutineRequest: posts the e-mail as JSON and returns the
     * raw status code.
     */
    fun resetPasswordRequest(email: String): Int {
        val json = Gson().toJson(ApiClasses.RequestResetPasswordRequest(email))

        // Set up the request to reset the password
        val body = json.toRequestBody("application/json; charset=utf-8".toMediaType())
        val endpoint = serverUrl + "customer/resetpassword"
        val appName = AppInfo.instance.appName
        val request: Request = Request.Builder().url(endpoint).applyHeaders(
            closeConnection = true, userAppVersion = appName,
            partnerName = partnerName
        ).post(body).build()

        val response = httpClient.newCall(request).execute()
        val responseBody = response.body?.string()
        performGenericResponseActions(
            endpoint,
            response.code,
            responseBody,
            "ResetPasswordRequestAPIError",
            mapOf("email" to email)
        )

        return response.code
    }

    /**
     * Posts the heartbeat as JSON, with the device ID in the headers; returns Ok(true) when
     * ApiClient.isSuccess accepts the status and otherwise Err with an IOException.
     */
    suspend fun sendHeartbeat(
        auth: String,
        heartbeatRequest: HeartbeatRequest
    ): Result {
        val endpoint = "${serverUrl}sensor/heartbeat"
        // Serialized with Gson into a string first, so that the same JSON text is both sent and
        // logged.
        val jsonRequest = Gson().toJson(heartbeatRequest)
        val appName = AppInfo.instance.appName

        val response: HttpResponse = client.post(endpoint) {

            headers {
                appendAll(
                    buildHeaders(
                        authorization = auth,
                        closeConnection = true,
                        deviceId = heartbeatRequest.DeviceId.toString(),
                        userAppVersion = appName,
                        partnerName = partnerName
                    )
                )
            }

            setBody(jsonRequest)

        }

        val responseBody = response.body<String>()
        // The log line holds the full JSON payload and Ktor's response description.
        val resLog = "Heartbeat sent: $jsonRequest, response: $response"
        AppLogger.logInfo(resLog)
        performGenericResponseActions(
            endpoint,
            response.status.value,
            responseBody,
            "HeartbeatAPIError",
            heartbeatRequest.payloadHashMap
        )

        return if (ApiClient.isSuccess(response.status.value)) {
            Ok(true)
        } else {
            Err(IOException())
        }
    }

    /**
     * Returns the HTTP status code, or 404 made up locally, without any request, when the log file
     * or the temporary JSON file does not exist; callers cannot tell that 404 from one sent by the
     * server.
     */
    fun sendLogFile(
        auth: String, sendLogFileRequest: SendLogFileRequest,
        logFile: File
    ): Int {
        // The temporary JSON file is written before the existence check, so it is created even
        // when the log file is missing.
        val jsonFile = sendLogFileRequest.writeJsonToTempFile(
            "devicelog",
            "json"
        ) // the temp file that contains the info

        if (!logFile.exists() || !jsonFile.exists()) {
            return 404
        }

        // The form holds both files; their content is read when the request is executed below.
        val formBuilder: MultipartBody.Builder = createFormBuilder(logFile, jsonFile)

        val endpoint = serverUrl + "sensor/devicelog"
        val appName = AppInfo.instance.appName
        // Arguments after the named mediaType are positional. They must stay in applyHeaders'
        // parameter order, with partnerName last.
        val request: Request = Request.Builder().url(endpoint).applyHeaders(
            auth,
            true,
            sendLogFileRequest.DeviceId.toString(),
            appName,
            mediaType = "multipart/form-data",
            partnerName
        )
            .post(formBuilder.build())
            .build()

        val response = httpClient.newCall(request).execute()
        val responseBody = response.body?.string()
        AppLogger.logInfo("Log file sent: $request, response: $response")
        performGenericResponseActions(
            endpoint,
            response.code,
            responseBody,
            "SendLogFileAPIError",
            sendLogFileRequest.getPayloadHashMap()
        )

        return response.code
    }


    /**
     * Posts an empty JSON body without an auth token to ask for the policy's invitation e-mail;
     * returns whether the status was 2xx.
     */
    fun sendOnboardingEmail(policyNumber: String): Boolean {
        val endpoint = serverUrl + "customer/policy/$policyNumber/invitation"
        val appName = AppInfo.instance.appName
        val request: Request = Request.Builder().url(endpoint).applyHeaders(
            closeConnection = true, userAppVersion = appName,
            partnerName = partnerName
        ).post(
            "".toRequestBody("application/json; charset=utf-8".toMediaType())
        ).build()
        val response = httpClient.newCall(request).execute()
        val responseBody = response.body?.string()

        performGenericResponseActions(
            endpoint,
            response.code,
            responseBody,
            "ResendAccountInvitationAPIError"
        )

        return response.isSuccessful
    }

    /**
     * Timeouts in seconds; the shared client uses both values, while requestSensorPolicies uses
     * CONNECT_TIMEOUT for connect, read and write alike.
     */
    companion object {
        private const val CONNECT_TIMEOUT = 30L
        private const val READ_WRITE_TIMEOUT = 45L
    }
}
