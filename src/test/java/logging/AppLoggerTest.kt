/*
 * Connects a LogFileManager to LogFileInitializer and sends messages through AppLogger at four
 * levels. It then reads the CSV file named after today's date. The monitor object supplies the
 * journey and beacon columns of each row. The test polls the file until enough lines appear,
 * instead of reading it once.
 */
package logging

import app.sensor2.LogFileInitializer
import app.sensorlog.LogFileManager
import app.sensorlog.LogMonitor
import java.io.File
import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The app's log: AppLogger calls land in the daily CSV file that LogFileManager keeps. */
class AppLoggerTest {
    private val monitor = object : LogMonitor {
        override fun journeyStatus() = "journey active"
        override fun beaconStatus() = "beacon nearby: 1"
    }

    @Test
    fun releaseBuildWritesWarningsAndErrorsWithJourneyAndBeaconState() {
        val directory = Files.createTempDirectory("logs").toFile()
        val manager = LogFileManager(true, directory.path, monitor, "release")
        LogFileInitializer(manager)

        AppLogger.debug("debug line")
        AppLogger.info("info line")
        // LogFileBuilder writes its buffer once it holds more than 20 rows.
        repeat(20) { AppLogger.warn("warning $it") }
        AppLogger.e(IllegalStateException("broken"), "error line")

        val file = File(directory, manager.formatLogDate(System.currentTimeMillis()) + ".csv")
        // 22 lines are the header, the 20 warnings and the error.
        val lines = waitForLines(file, 22)
        assertEquals("datetime,journey status,beacon status,Log,Tag,exception,stacktrace", lines.first())
        assertTrue(lines.any { it.contains("journey active,beacon nearby: 1,warning 7") })
        assertTrue(lines.any { it.contains("error line") && it.contains("broken") })
        // A release build keeps only levels above info.
        assertFalse(lines.any { it.contains("debug line") || it.contains("info line") })
    }

    private fun waitForLines(file: File, count: Int): List<String> {
        // 600 tries at 50 ms apart give about 30 seconds before giving up.
        repeat(600) {
            if (file.exists() && file.readLines().size >= count) return file.readLines()
            Thread.sleep(50)
        }
        // On timeout it returns whatever is there, so the assertions show what was written rather
        // than failing here.
        return if (file.exists()) file.readLines() else emptyList()
    }
}
