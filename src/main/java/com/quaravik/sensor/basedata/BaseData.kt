/*
 * Gives data types a lastUpdate value, stored as plain text.
 */
package com.quaravik.sensor.basedata

interface BaseData {
    val lastUpdate: String
}
