/*
 * Holds a row's values and renders them as one comma-separated line.
 */
package sensor.csv

abstract class CsvRow(vararg values: String) {
    private val values = values
    fun toCsvLine(): String = values.joinToString(",")
}
