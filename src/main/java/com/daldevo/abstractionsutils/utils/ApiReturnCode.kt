/*
 * Lists the failure outcomes of backend calls, each optionally tied to an HTTP status code.
 * fromCode maps a received status back to an entry and falls back to the general failure. describe
 * gives the readable text used in logs and analytics; the texts for HTTP-backed entries include
 * the status number.
 */
package com.daldevo.abstractionsutils.utils

/**
 * Code is null for failures that have no HTTP status, such as network loss or JSON errors.
 */
enum class ApiReturnCode(val code: Int?) {
    RequestFailed(null), //General failure of request
    NoNetwork(null),
    TimedOut(null),
    JsonConversionFailure(null),
    InvalidData(null),
    ResponseUnsuccessful(null),
    Conflict(409),
    JsonParsingFailure(null),
    TooManyRequests(429), //Rate limit
    InvalidURL(null),
    ResponseError(null),
    BadRequestFromApp(400), //Incorrect data posted to backend
    UserAuthentication(401),
    UserForbidden(403),
    ApiNotFound(404),//Uri is incorrect
    BackendInternalServerError(500), //General catch alls
    BackendNotImplemented(501),
    BackendBadGateway(502),
    BackendServiceUnavailable(503),
    BackendGatewayTimeout(504);

    companion object {
        /**
         * Takes the first entry whose code equals the given status, so fromCode(404) gives
         * ApiNotFound and fromCode(418) gives RequestFailed; entries with a null code can never
         * match an Int.
         */
        fun fromCode(code: Int): ApiReturnCode {
            return ApiReturnCode.values().find {
                it.code == code
            } ?: RequestFailed
        }

        /**
         * Gives fixed text for each entry, for example TooManyRequests gives "Backend too many
         * requests error 429".
         */
        fun describe(returnCode: ApiReturnCode): String {
            return when (returnCode) {
                RequestFailed -> "Request failed"
                NoNetwork -> "No network"
                TimedOut -> "Timed out"
                InvalidData -> "Invalid data"
                ResponseUnsuccessful -> "Response unsuccessful"
                Conflict -> "Conflict: 409"
                JsonParsingFailure -> "JSON parsing failure"
                JsonConversionFailure -> "JSON conversion failure"
                InvalidURL -> "Invalid URL"
                ResponseError -> "Error, response error"
                BadRequestFromApp -> "Bad request: 400"
                UserAuthentication -> "User authentication: 401"
                UserForbidden -> "User does not have access rights required: 403"
                ApiNotFound -> "App requested an api that does not exist: 404"
                BackendInternalServerError -> "Backend internal error: 500"
                BackendNotImplemented -> "Backend not implemented: 501"
                BackendBadGateway -> "Backend bad gateway: 502"
                BackendServiceUnavailable -> "Backend service unavailable error: 503"
                BackendGatewayTimeout -> "Backend gateway timeout: 504"
                TooManyRequests -> "Backend too many requests error 429"
                else -> "Unknown error"
            }
        }
    }
}
