package app.device

import logging.AppLogger

/**
 * Adds the common request headers to this builder.
 *
 * @return the same builder, with headers applied.
 */
fun kk.b0_2.a_2.applyHeaders(
    authorization: String? = null,
    closeConnection: Boolean = false,
    deviceId: String? = null,
    userAppVersion: String? = null,
    mediaType: String? = null,
    partnerName: String
): kk.b0_2.a_2 = apply {
    // Optional headers are added only when a value is supplied.
    authorization?.let { a("Authorization", it) }
    deviceId?.let { a("DeviceId", it) }
    userAppVersion?.let { a("UserAppVersion", it) }
    if (closeConnection) a("Connection", "close")
    // Content-Type is always sent, and defaults to JSON when no media type is given.
    a("Content-Type", mediaType ?: "application/json")
    a("UserDevicePlatform", "2")
    deviceId?.let {
        AppLogger.info("partner: $partnerName appVersion: $userAppVersion deviceId: $deviceId")
    } ?: AppLogger.info("partner: $partnerName appVersion: $userAppVersion")
    a("Partner", partnerName)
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
): kf.a0_2 = xe.m_2().apply {
    // Same header set as applyHeaders, built into a fresh builder.
    authorization?.let { g("Authorization", it) }
    deviceId?.let { g("DeviceId", it) }
    userAppVersion?.let { g("UserAppVersion", it) }
    if (closeConnection) g("Connection", "close")
    g("Content-Type", mediaType ?: "application/json")
    g("UserDevicePlatform", "2")
    deviceId?.let {
        AppLogger.info("partner: $partnerName appVersion: $userAppVersion deviceId: $deviceId")
    } ?: AppLogger.info("partner: $partnerName appVersion: $userAppVersion")
    // Unlike applyHeaders, Partner is optional here and is left out when partnerName is null.
    partnerName?.let { g("Partner", it) }
}.o()
