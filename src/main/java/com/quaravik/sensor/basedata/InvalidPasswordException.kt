/*
 * Plain Exception subclass for password failures, carrying only a message text.
 */
package com.quaravik.sensor.basedata

class InvalidPasswordException(message: String) : Exception(message)
