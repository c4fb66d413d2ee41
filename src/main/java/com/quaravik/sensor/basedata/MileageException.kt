/*
 * Exception type for mileage failures, carrying only a message.
 */
package com.quaravik.sensor.basedata

class MileageException(message: String) : Exception(message)
