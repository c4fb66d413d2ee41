package com.quaravik.sensor.basedata

import io.reactivex.Single

/**
 * Activation takes two steps. First initialiseAccount is called, then completeActivation with the
 * one-time password. Both calls take the same mobile, email and password.
 */
interface ActivationManager {

	/**
	 * @param mobile The mobile phone number
	 * @param email The email address for the account
	 * @param password The password for the account
	 *
	 * @return A Single which issues an ActivationRequestResponse
	 */
	fun initialiseAccount(mobile: String,
	                      email: String,
	                      password: String): Single<ActivationRequestResponse>

	/**
	 * @param otp The one-time password
	 *
	 * @return A Single which issues an ActivationPolicyInformation
	 */
	fun completeActivation(mobile: String,
	                       email: String,
	                       password: String,
	                       otp: String): Single<ActivationPolicyInformation>

}
