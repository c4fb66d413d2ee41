/*
 * Contract with a single setUpOneSignal method that takes no arguments and returns nothing.
 */
package com.quaravik.sensor.basedata

interface OneSignalManager {
    fun setUpOneSignal()
}
