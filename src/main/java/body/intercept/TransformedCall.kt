/*
 * Builds a call on the same client whose request forwards to the original request and whose
 * response carries the supplied body.
 */
package body.intercept

import io.ktor.client.HttpClient
import io.ktor.client.call.HttpClientCall
import io.ktor.utils.io.ByteReadChannel

class TransformedCall(
    client: HttpClient,
    content: ByteReadChannel,
    originCall: HttpClientCall
) : HttpClientCall(client) {

    init {
        request = DelegatingPipelineCall(this, originCall.request)

        response = ContentPipelineCall(this, content, originCall.response)
    }
}
