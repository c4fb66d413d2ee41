package body.intercept

import he.a_2
import session.b_2

/**
 * Forwards everything to origin except I0, which returns the wrapping call.
 */
class DelegatingPipelineCall(
    private val call: a_2,
    private val origin: b_2
) : b_2 by origin {
    override fun I0(): a_2 = call
}
