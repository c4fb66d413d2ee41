/*
 * Plain Exception subclass for username failures, carrying only a message text.
 */
package com.quaravik.sensor.basedata

class InvalidUsernameException(message: String) : Exception(message)
