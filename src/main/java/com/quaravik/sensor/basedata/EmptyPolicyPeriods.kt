/*
 * An exception that carries only a message and is named for the case of having no policy periods.
 */
package com.quaravik.sensor.basedata

class EmptyPolicyPeriods(message: String) : Exception(message) {
}
