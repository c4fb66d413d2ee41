/*
 * Holds the text message and message id returned when account activation starts.
 */
package com.quaravik.sensor.basedata

data class ActivationRequestResponse(val message: String,
                                     val messageId: MessageId)
