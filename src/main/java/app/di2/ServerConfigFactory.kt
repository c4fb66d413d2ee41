/*
 * Binds LogFileHandler to a LogFileManager pointed at the log-files path from JourneyPaths.
 * Whether it logs depends on feedbackHelper's setting.
 */
package app.di2

import app.journey4.JourneyPaths
import logs.LogFileHandler
import app.sensorlog.LogFileManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.definition.Definition

internal val ServerConfigFactory: Definition<LogFileHandler> = {
    LogFileManager(
        loggingEnabled = feedbackHelper(androidContext()).isEnabled(),
        pathDirectory = JourneyPaths.getLogFilesPath(androidContext()),
        logMonitor = get(),
        buildType = "release"
    )
}
