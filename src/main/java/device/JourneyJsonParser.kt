package device

import app.device.StreamReader
import java.io.InputStream

/**
 * Reads a bundled JSON file (the demo user's journeys and waypoints) as text.
 */
class JourneyJsonParser : StreamReader {
    override fun readText(inputStream: InputStream): String = inputStream.bufferedReader().use { it.readText() }
}
