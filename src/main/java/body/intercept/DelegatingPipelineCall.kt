package body.intercept

import io.ktor.client.call.HttpClientCall
import io.ktor.client.request.HttpRequest

/**
 * Forwards everything to origin except call, which returns the wrapping call.
 */
class DelegatingPipelineCall(
    override val call: HttpClientCall,
    private val origin: HttpRequest
) : HttpRequest by origin
