/*
 * Activation result carrying the account email, partner name and policy number, plus an
 * error-response message that cannot be null.
 */
package com.quaravik.sensor.basedata

data class ActivationPolicyInformation(override val message: ErrorAccountAutoActivationResponse,
                                       val emailAddress: String,
                                       val partnerName: String,
                                       val policyNumber: String) : ActivationResult(message)
