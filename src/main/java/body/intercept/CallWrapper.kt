package body.intercept

import he.a_2
import io.ktor.utils.io.f_2

/**
 * Wraps this call so its body comes from the given content.
 */
fun a_2.wrapCall(content: f_2): a_2 {

    return TransformedCall(
        d(),
        content,
        this
    )
}
