/*
 * Builds a copy of a call whose response body is the given channel.
 */
package body.intercept

import io.ktor.client.call.HttpClientCall
import io.ktor.utils.io.ByteReadChannel

fun HttpClientCall.wrapCall(content: ByteReadChannel): HttpClientCall {

    return TransformedCall(
        client,
        content,
        this
    )
}
