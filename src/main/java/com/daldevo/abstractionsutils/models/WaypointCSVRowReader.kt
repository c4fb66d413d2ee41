/*
 * Turns one comma-separated text row into a Waypoint, or returns null when the row has the wrong
 * number of fields.
 */
package com.daldevo.abstractionsutils.models

class WaypointCSVRowReader : CSVRowReader {

    override fun parseRow(row: String): Waypoint? {
        val values = row.split(",")

        return if (values.size == 8) {
            Waypoint(
                date = values[0],
                latitude = values[1].toDouble(),
                longitude = values[2].toDouble(),
                speed = values[3].toFloat(),
                bearing = values[4].toFloat(),
                altitude = values[5].toDouble(),
                accuracy = values[6].toFloat(),
                vDop = values[7].toFloat()
            )

        } else null
    }
}
