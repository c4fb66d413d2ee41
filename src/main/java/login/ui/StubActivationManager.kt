package login.ui

import com.quaravik.sensor.basedata.ActivationManager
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
    ): Single<*> {
        TODO("Not yet implemented")
    }

    override fun initialiseAccount(mobile: String, email: String, password: String): Single<*> {
        TODO("Not yet implemented")
    }

}
