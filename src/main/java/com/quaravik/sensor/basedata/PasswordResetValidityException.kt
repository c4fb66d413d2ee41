/*
 * Exception type that carries only a message string and adds no state of its own.
 */
package com.quaravik.sensor.basedata

class PasswordResetValidityException(message: String) : Exception(message)
