/*
 * Runs a LoginManager email change only when the returned flow is collected. It emits
 * ObjectEnvelope(true) first, then a NullEnvelope on success or a MessageEnvelope on a false
 * result or an exception, and ends with ObjectEnvelope(false).
 */
package app.credentials

import app.device.Envelope
import com.quaravik.sensor.basedata.LoginManager
import logging.AppLogger
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class UpdateEmailUseCase(
    private val loginManager: LoginManager
) {

    suspend fun changeEmail(
        email: String
    ): Flow<Envelope<Boolean>> = flow {
        // Emitted before the call, so collectors see loading begin before any result.
        emit(Envelope.ObjectEnvelope(true))

        var updated: Boolean

        // An exception skips the result branch: its message is emitted, then the closing marker,
        // and the flow returns early.
        updated = try {
            loginManager.changeEmail(email)
        } catch (e: Exception) {
            AppLogger.logException(e, "There was an error updating the email")
            emit(Envelope.MessageEnvelope(e.message.toString()))
            // Runs after a caught exception, so collectors see loading end.
            emit(Envelope.ObjectEnvelope(false))
            return@flow
        }
        if (updated) {
            emit(Envelope.NullEnvelope(true))
        } else {
            emit(Envelope.MessageEnvelope("There was an error updating the email"))
        }
        // Runs after Done or Error, so collectors see loading end.
        emit(Envelope.ObjectEnvelope(false))
    }
}
