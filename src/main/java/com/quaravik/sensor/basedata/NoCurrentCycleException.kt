/*
 * Exception type that carries only a message string.
 */
package com.quaravik.sensor.basedata

class NoCurrentCycleException(message: String) : Exception(message)
