/*
 * Wraps the activation manager's completion call in a cold flow. The request is sent only when a
 * collector starts, and the flow then emits that request's first result.
 */
package app.activation

import com.quaravik.sensor.basedata.ActivationManager
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.rx2.asFlow
import logging.AppLogger

class ActivateAccountUseCase(

     private  val activationManager: ActivationManager

) {
    suspend operator fun invoke(phoneNumber: String, email: String, password: String, otp: String)=flow{
        AppLogger.log("AssociateAccountUseCase Invoke")
        // Only the first item is taken. If the observable completes without one, first() throws
        // NoSuchElementException, and upstream errors reach the collector.
        emit(
            activationManager.completeActivation(
                phoneNumber,
                email,
                password,
                otp
            ).toObservable().asFlow().first()
        )
    }



}
