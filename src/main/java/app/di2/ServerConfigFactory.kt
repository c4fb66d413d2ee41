package app.di2

import app.journey4.JourneyPaths
import logs.LogFileHandler
import app.sensorlog.LogFileManager
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

internal val ServerConfigFactory = module {
    single<LogFileHandler> {
        // isEnabled() is read once at creation, so later changes never reach this instance.
        LogFileManager(
            enabled = feedbackHelper(androidContext()).isEnabled(),
            logDirectory = JourneyPaths.instance.getLogFilesPath(androidContext()),
            callback = get(),
            buildVariant = "release"
        )
    }
}
