/*
 * Makes blocking HTTP GETs to the feedback service with OkHttp: one fetches a policy's feedback
 * and the other fetches a heatmap's points. Each call builds a request with applyHeaders and runs
 * it on the caller's thread. It then passes the URL, status code and body text to
 * performGenericResponseActions from ApiClient. On a successful status the body is parsed with
 * Gson; on any other status an IOException is thrown.
 */
package com.quaravik.sensor.feedbackdata

import com.google.gson.Gson
import com.quaravik.sensor.basedata.ApiClient
import com.quaravik.sensor.feedbackdata.ApiClasses.FeedbackResponse
import com.quaravik.sensor.feedbackdata.ApiClasses.HeatmapPoint
import java.io.IOException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import app.device.AppInfo
import app.device.applyHeaders
import okhttp3.OkHttpClient
import okhttp3.Request

class FeedbackApiClient(
    private val feedbackUrl: String,
    private val authentication: String,
    private val versionName: String,
    partnerName: String
) : ApiClient(partnerName) {
    /**
     * Each instance builds its own OkHttpClient, with a 15-second connect timeout and 30-second
     * read and write timeouts.
     */
    private val httpClient = OkHttpClient.Builder()
        .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
        .readTimeout(READ_WRITE_TIMEOUT, TimeUnit.SECONDS)
        .writeTimeout(READ_WRITE_TIMEOUT, TimeUnit.SECONDS).build()

    @Throws(IOException::class)
    fun getFeedback(policyNumber: String): FeedbackResponse {


        // Both checks throw before any request is made, so an empty policy number or partner name
        // never reaches the network.
        if (policyNumber.isEmpty()) throw IOException("getFeedback: no policy number")
        if (partnerName.isEmpty()) throw IOException("getFeedback: no partnerName")

        // The path is appended with no separator, so feedbackUrl must end in a slash: "base/"
        // gives "base/feedback/P1", but "base" gives "basefeedback/P1".
        val getFeedbackUrl = "${feedbackUrl}feedback/${policyNumber}"

        val requestBuilder = Request.Builder()
            .url(getFeedbackUrl)
            .applyHeaders(
                authentication,
                true,
                userAppVersion = versionName,
                partnerName = partnerName
            ).build()

        try {
            httpClient.newCall(requestBuilder).execute().apply {
                // The body is read into a string once and reused for both the generic handling and
                // the parsing, because an OkHttp body can only be consumed once.
                val responseBodyAsString = this.body?.string()
                performGenericResponseActions(getFeedbackUrl, this.code, responseBodyAsString, "FeedbackAPIError")
                if (this.isSuccessful) {
                    val responseObject =
                        Gson().fromJson(responseBodyAsString, FeedbackResponse::class.java)
                    return responseObject
                } else {
                    throw IOException()
                }
            }
        } catch (e: UnknownHostException) {
            // Callers receive a new UnknownHostException with no message or cause; any other
            // IOException passes through unchanged.
            throw UnknownHostException()
        }
    }

    @Throws(IOException::class)
    fun getHeatmap(heatmapId: Int): List<HeatmapPoint> {
        // Accepts base URLs with or without the feedback segment. For heatmap 7, "base/feedback"
        // becomes "base/feedback/messages/7/heatmap". Both "base/" and "base" become
        // "base/feedback/messages/7/heatmap", because the trailing slash is stripped first.
        val correctedEndpoint = if(feedbackUrl.endsWith("/feedback")) "${feedbackUrl}/messages/$heatmapId/heatmap"
        else "${feedbackUrl.removeSuffix("/")}/feedback/messages/$heatmapId/heatmap"

        // This request sends AppInfo.appName as userAppVersion, whereas getFeedback sends
        // versionName.
        val appName: String = AppInfo.appName

        val requestContent = Request.Builder().url(correctedEndpoint).applyHeaders(
                authentication,
                true,
                userAppVersion = appName,
                partnerName = partnerName
            ).build()
        httpClient.newCall(requestContent).execute().apply{
            val responseBodyAsString = body?.string()
            performGenericResponseActions(correctedEndpoint, this.code, responseBodyAsString, "HeatmapAPIError")
            if (this.isSuccessful) {
                val movementData =
                    Gson().fromJson(responseBodyAsString, Array<HeatmapPoint>::class.java)
                return movementData.asList()
            } else {
                throw IOException()
            }
        }
    }

    companion object {
        private const val CONNECT_TIMEOUT = 15L
        private const val READ_WRITE_TIMEOUT = 30L
    }

}
