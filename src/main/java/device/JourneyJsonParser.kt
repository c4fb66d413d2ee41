package device

import app.device.StreamReader
import java.io.InputStream

/**
 * Reads a bundled JSON file (the demo user's journeys and waypoints) as UTF-8 text and closes it.
 */
class JourneyJsonParser : StreamReader {
    override fun readText(inputStream: InputStream): String =
        inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
}
