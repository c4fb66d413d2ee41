/*
 * Constructing an instance immediately configures the shared AppLogger to write through the given
 * log file manager.
 */
package app.sensor2

import logging.AppLogger
import logging.LogConfig
import app.sensorlog.LogFileManager

class LogFileInitializer(private val logFileManager: LogFileManager) {
  init {
    initLogFile()
  }

  private fun initLogFile() {
    AppLogger.configure(LogConfig(false, true, logFileManager))
  }
}
