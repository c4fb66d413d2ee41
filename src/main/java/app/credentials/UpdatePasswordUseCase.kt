/*
 * Runs a LoginManager password change only when the returned flow is collected. It emits
 * ObjectEnvelope(true) first, then a NullEnvelope on success or a MessageEnvelope on a false
 * result or an exception.
 */
package app.credentials

import app.device.Envelope
import com.quaravik.sensor.basedata.LoginManager
import logging.AppLogger
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class UpdatePasswordUseCase(private val loginManager: LoginManager) {

    suspend fun changePassword(oldPassword: String, newPassword: String): Flow<Envelope<Boolean>> = flow {
        emit(Envelope.ObjectEnvelope(true))

        val updated = try {
            loginManager.changePassword(oldPassword, newPassword)
        } catch (e: Exception) {
            AppLogger.logError("There was an error updating the password, ${e.message}")
            emit(Envelope.MessageEnvelope(e.message.toString()))
            // Returning here means a thrown call emits only its exception message and never
            // reaches the success-or-failure branch below.
            return@flow
        }
        if (updated) {
            emit(Envelope.NullEnvelope(true))
        } else {
            emit(Envelope.MessageEnvelope("There was an error updating the password"))
        }
    }
}
