/*
 * Plain Exception subclass for check-box state failures, carrying only a message.
 */
package com.quaravik.sensor.basedata

class InvalidCheckBoxState(message: String) : Exception(message)
