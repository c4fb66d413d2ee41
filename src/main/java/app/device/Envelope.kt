/*
 * A sealed result wrapper: only its three nested subclasses can build one, each holding an
 * optional value and, for MessageEnvelope, a message.
 */
package app.device

sealed class Envelope<out T> private constructor(
    val value: T? = null,
    val message: String? = null
) {
    class MessageEnvelope<out T>(message: String, value: T? = null) : Envelope<T>(value, message)
    class NullEnvelope<out T>(value: T? = null) : Envelope<T>(value)
    class ObjectEnvelope<out T>(value: T?) : Envelope<T>(value)
}
