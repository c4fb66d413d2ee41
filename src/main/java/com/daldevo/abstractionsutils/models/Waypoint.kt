/*
 * Holds one location sample; a bearing or speed of -1 marks that value as absent.
 */
package com.daldevo.abstractionsutils.models

data class Waypoint(
    val date: String,
    val latitude: Double,
    val longitude: Double,
    val speed: Float,
    val bearing: Float,
    val altitude: Double,
    val accuracy: Float,
    val vDop: Float
) : CSVObject {
    val hasBearing get() = bearing != -1f
    val hasSpeed get() = speed != -1f
}
