/*
 * Supplies the same common request headers to OkHttp request builders and to Ktor header objects.
 * Both functions add the authorization, device and app version headers only when those values are
 * given. Both default Content-Type to application/json, add a fixed platform header, and log the
 * partner and app version.
 */
package app.device

import io.ktor.http.Headers
import io.ktor.http.HeadersBuilder
import logging.AppLogger
import okhttp3.Request

/**
 * Adds the common request headers to this builder.
 *
 * @return the same builder, with headers applied.
 */
fun Request.Builder.applyHeaders(
    authorization: String? = null,
    closeConnection: Boolean = false,
    deviceId: String? = null,
    userAppVersion: String? = null,
    mediaType: String? = null,
    partnerName: String
): Request.Builder = apply {
    authorization?.let { addHeader("Authorization", it) }
    deviceId?.let { addHeader("DeviceId", it) }
    userAppVersion?.let { addHeader("UserAppVersion", it) }
    // addHeader appends rather than replaces, so a builder that already carries any of these
    // headers ends up with duplicates.
    if (closeConnection) addHeader("Connection", "close")
    addHeader("Content-Type", mediaType ?: "application/json")
    addHeader("UserDevicePlatform", "2")
    deviceId?.let {
        AppLogger.info("partner: $partnerName appVersion: $userAppVersion deviceId: $deviceId")
    } ?: AppLogger.info("partner: $partnerName appVersion: $userAppVersion")
    addHeader("Partner", partnerName)
}

/**
 * Builds a headers object with the common request headers.
 */
fun buildHeaders(
    authorization: String? = null,
    closeConnection: Boolean = false,
    deviceId: String? = null,
    userAppVersion: String? = null,
    mediaType: String? = null,
    partnerName: String? = null
): Headers = HeadersBuilder().apply {
    authorization?.let { append("Authorization", it) }
    deviceId?.let { append("DeviceId", it) }
    userAppVersion?.let { append("UserAppVersion", it) }
    if (closeConnection) append("Connection", "close")
    append("Content-Type", mediaType ?: "application/json")
    append("UserDevicePlatform", "2")
    // The log line differs only by whether a device id was given. Unlike the OkHttp variant, which
    // requires a partner name, this version skips the Partner header when none is passed.
    deviceId?.let {
        AppLogger.info("partner: $partnerName appVersion: $userAppVersion deviceId: $deviceId")
    } ?: AppLogger.info("partner: $partnerName appVersion: $userAppVersion")
    partnerName?.let { append("Partner", it) }
}.build()
