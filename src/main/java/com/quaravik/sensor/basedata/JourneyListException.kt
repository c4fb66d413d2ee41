/*
 * Plain Exception subclass for journey-list failures, carrying only a message text.
 */
package com.quaravik.sensor.basedata

class JourneyListException(message: String) : Exception(message)
