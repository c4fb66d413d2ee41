package login.ui

import com.quaravik.sensor.basedata.ActivationManager
import com.quaravik.sensor.basedata.ActivationPolicyInformation
import com.quaravik.sensor.basedata.ActivationRequestResponse
import io.reactivex.Single

/**
 * Both methods throw NotImplementedError when called; neither ever returns a Single.
 */
class StubActivationManager : ActivationManager {
    override fun completeActivation(
        mobile: String,
        email: String,
        password: String,
        otp: String
    ): Single<ActivationPolicyInformation> {
        TODO("Not yet implemented")
    }

    override fun initialiseAccount(mobile: String, email: String, password: String): Single<ActivationRequestResponse> {
        TODO("Not yet implemented")
    }

}
