/*
 * Plain Exception subclass for phone-number failures, carrying only a message text.
 */
package com.quaravik.sensor.basedata

class InvalidPhoneNumberException(message: String) : Exception(message)
