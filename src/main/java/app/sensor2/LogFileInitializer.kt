package app.sensor2

import app.log.AppLogger
import app.logfile.LogConfig
import app.logfile.LogFileManager

/**
 * Constructing it is the whole effect: the init block configures AppLogger.
 */
class LogFileInitializer(private val logFileManager: LogFileManager) {
  init {
    initLogFile()
  }

  private fun initLogFile() {
    AppLogger.configure(LogConfig(false, true, logFileManager))
  }
}
