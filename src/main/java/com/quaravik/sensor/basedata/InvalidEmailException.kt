/*
 * Plain Exception subclass for email failures, carrying only a message text.
 */
package com.quaravik.sensor.basedata

class InvalidEmailException(message: String) : Exception(message)
