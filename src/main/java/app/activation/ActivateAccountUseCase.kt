package app.activation

import com.quaravik.sensor.basedata.ActivationManager
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.rx2.asFlow
import logging.AppLogger

class ActivateAccountUseCase(

     private  val activationManager: ActivationManager

) {
    /**
     * Cold flow: nothing runs until collected. It emits the first item from completeActivation and
     * then stops listening. If no item arrives, first() throws NoSuchElementException.
     */
    suspend operator fun invoke(firstValue: String, secondValue: String, thirdValue: String, fourthValue: String)=flow{
        AppLogger.log("AssociateAccountUseCase Invoke")
        emit(
            activationManager.completeActivation(
                firstValue,
                secondValue,
                thirdValue,
                fourthValue
            ).toObservable().asFlow().first()
        )
    }



}
