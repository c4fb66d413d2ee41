package app.device

/**
 * The private constructor limits instances to the three nested kinds.
 */
sealed class Envelope private constructor(
    val value: Any? = null,
    val message: String? = null
) {
    class MessageEnvelope(message: String, value: Any? = null) : Envelope(value, message)
    class NullEnvelope(value: Any? = null) : Envelope(value)
    class ObjectEnvelope(value: Any?) : Envelope(value)
}
