/*
 * Exception type that holds a message describing an activation failure.
 */
package com.quaravik.sensor.basedata

class ActivationFailedException(message: String) : Exception(message)
