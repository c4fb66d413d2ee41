/*
 * Plain Exception subclass for OTP failures, carrying only a message text.
 */
package com.quaravik.sensor.basedata

class InvalidOTPException(message: String) : Exception(message)
