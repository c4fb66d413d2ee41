/*
 * Parses and formats values for display.
 */
package util

fun parsePrice(price: String): Double {
    return price.replace("\u00a3", "").toDouble()
}

fun formatDistance(distance: Int, distanceMeasurement: String): String {
    return distance.toString() + " " + distanceMeasurement
}

fun formatTwoDecimals(value: Double): String {
    return "%.2f".format(value)
}
