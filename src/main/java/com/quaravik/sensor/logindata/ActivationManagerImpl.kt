/*
 * Exposes the two activation steps as RxJava Singles backed by ActivationApiClient. Each Single
 * makes its blocking network call only when subscribed, on whatever scheduler the subscriber
 * picks. It logs any error message and passes the error on.
 */
package com.quaravik.sensor.logindata

import com.quaravik.sensor.basedata.ActivationManager
import com.quaravik.sensor.basedata.ActivationPolicyInformation
import com.quaravik.sensor.basedata.ActivationRequestResponse
import com.quaravik.sensor.basedata.AuthDataSource
import io.reactivex.Single
import io.reactivex.plugins.RxJavaPlugins
import logging.AppLogger

class ActivationManagerImpl(private val authDataSource: AuthDataSource, private val serverUrl: String) : ActivationManager {

    init {
        // Replaces the process-wide RxJava error handler each time an instance is built, so
        // undeliverable errors are logged rather than crashing the app.
        RxJavaPlugins.setErrorHandler { AppLogger.error(it.cause, "uncaught rx java error in init. Stack: $it") }
    }

    private fun getServerUrl(): String {
        // A stored host wins, and an empty one falls back to the URL given at construction.
        return authDataSource.host.ifEmpty { serverUrl }
    }


    override fun completeActivation(mobile: String, email: String, password: String, otp:String): Single<ActivationPolicyInformation> {


        return Single.fromCallable {
            // A new client is built for each call, so it picks up the host current at subscription
            // time.
            val api = ActivationApiClient(getServerUrl(), authDataSource.partnerName)
            api.completeAccountActivation(email, password, mobile, otp)
        }.map { completeActivationRequest ->

            return@map completeActivationRequest
        }.doOnError { throwable -> AppLogger.log("Request Response: ${throwable.message}") }
    }

    override fun initialiseAccount(mobile: String, email: String, password: String): Single<ActivationRequestResponse> {
        return Single.fromCallable {
            val api = ActivationApiClient(getServerUrl(), authDataSource.partnerName)
            api.requestAccountActivation(email, password, mobile)
        }.map { requestFromActivation ->

            return@map requestFromActivation
        }.doOnError { throwable -> AppLogger.log("Request Response: ${throwable.message}") }
    }
}
