/*
 * Wraps the manager's account initialisation in a cold Flow that emits one response, taken as the
 * first item of the manager's result after converting it from Rx to a coroutine Flow.
 */
package app.activation

import com.quaravik.sensor.basedata.ActivationManager
import com.quaravik.sensor.basedata.ActivationRequestResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.rx2.asFlow

class ActivationClient(
    private val activationManager: ActivationManager
) {
    // Activate the account with the given parameters
    suspend fun activateAccount(phoneNumber: String, email: String, password: String): Flow<ActivationRequestResponse> = flow {
        val apiResponse = activationManager.initialiseAccount(phoneNumber, email, password)

        // first() suspends until an item arrives and throws NoSuchElementException if the source
        // completes empty.
        emit(apiResponse.toObservable().asFlow().first())
    }
}
