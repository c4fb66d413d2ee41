/*
 * Exception subclass that carries only a message and is identified by its type.
 */
package com.quaravik.sensor.basedata

class UserNotAuthenticatedException(message: String) : Exception(message)
