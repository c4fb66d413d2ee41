package body.intercept

import he.a_2
import io.ktor.utils.io.f_2

class TransformedCall(
    client: ge.a_2,
    content: f_2,
    originCall: a_2
) : a_2(client) {

    /**
     * Both wrappers report this call as owner while reusing the origin's parts.
     */
    init {
        j(
            DelegatingPipelineCall(this, originCall.e())
        )

        k(
            ContentPipelineCall(this, content, originCall.g())
        )
    }
}
