/*
 * Holds one position reading: timestamp, latitude and longitude, all as strings.
 */
package com.quaravik.sensor.journeydata

data class PositionResponse(
    val TimeStamp: String,
    val Lat:String,
    val Long:String
)
