/*
 * Exception subclass that carries only a message and is identified by its type.
 */
package com.quaravik.sensor.basedata

class UserDoesNotExistYetException(message: String) : Exception(message)
