/*
 * Turns a finished journey into a zip on the IO dispatcher. It writes the journey metadata,
 * gathers the regular files of the journey CSV directory plus the log directory, and zips them to
 * the journey's sensor-data zip path. Both steps always run, and only when both succeed is the zip
 * size logged. Otherwise the journey's upload counter is incremented, an invalid-journey event is
 * logged, and the suspend entry point throws IOException.
 */
package app.journey4

import android.content.Context

import com.daldevo.abstractionsutils.models.JourneyObject

import analytics.Analytics
import logging.AppLogger

import java.io.File
import java.io.IOException
import java.util.ArrayList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.journey.JourneyRepository

/**
 * Compresses journey data into a single zip file
 *
 * Journey state will also change if there's a problem zipping the data
 * meaning journey will automatically retry later
 */
class JourneyCompiler constructor(private val context: Context) {

    suspend fun compileJourneySuspend(journey: JourneyObject, paths: JourneyPaths) {

        withContext(Dispatchers.IO) {
            // A false result becomes an IOException, so callers handle every compile failure as an
            // exception, not as a return value.
            if (!compileJourney(journey, paths)) {
                throw IOException("Compilation failed")
            }
        }
    }

    private fun compileJourney(journey: JourneyObject, paths: JourneyPaths): Boolean {
        // startedAt serves as the id for file paths and logs, while the invalid event below
        // reports journey.journeyId.
        val journeyId: String = journey.startedAt
        AppLogger.info("Compiling journey $journeyId")
        AppLogger.info("[DeviceId: ${journey.deviceID}] || [FullID: ${journey.deviceJourneyId}] || [StartedAt: ${journey.startedAt}] || [EndedAt: ${journey.endedAt}] || [IsBadJourney: ${journey.isBadJourney}] || [UploadAttempts: ${journey.journeyUploadCounter}]")
        val isValid = validateJourney(journey, paths)
        // Both results are computed before the check, so a metadata failure still leads to a zip
        // attempt.
        val zippedFiles = zipJourneyFiles(journeyId, paths)
        if (zippedFiles && isValid) {
            logZipResult(paths, journeyId)
            return true
        } else {
            markJourneyInvalid(journey)
            Analytics.logEvent(
                "Journey is invalid",
                mapOf(
                    "journeyId" to journey.journeyId,
                    "cause" to "local"
                )
            )

            return false
        }
    }

    private fun listFilePaths(path: String): ArrayList<String> {
        val filePaths = arrayListOf<String>()
        val files = File(path).listFiles()
        // listFiles returns null for a missing path or a non-directory, which gives an empty list.
        // Subdirectories are skipped, not descended into.
        if (null != files && files.isNotEmpty()) {
            for (file in files) {
                if (file.isFile) {
                    filePaths.add(file.absolutePath)
                }
            }
        }
        return filePaths
    }

    private fun logZipResult(paths: JourneyPaths, journeyId: String) {
        val zipFile = File(paths.getSensorDataZipPath(journeyId, context))
        // length() is 0 when the file is missing.
        val zipFileSizeBytes = zipFile.length()
        Analytics.logEvent(
            "Zipped files",
            mapOf(
                "journeyId" to journeyId,
                "zipFileSizeBytes" to zipFileSizeBytes
            )
        )
    }

    private fun markJourneyInvalid(journey: JourneyObject) {
        try {
            val repository = JourneyRepository()
            // Any exception from the repository is logged as a warning and swallowed, so
            // compileJourney still goes on to return false.
            repository.incrementUploadCount(journey)
            AppLogger.warning("Journey marked as invalid & will be tried for a while")
        } catch (e: Exception) {
            AppLogger.warning("Realm transaction failed")
        }
    }

    private fun validateJourney(journey: JourneyObject, paths: JourneyPaths): Boolean {
        val writer = JourneyMetadataWriter(context)
        return writer.writeJourneyMetadata(journey, paths)
    }

    private fun zipJourneyFiles(journeyId: String, paths: JourneyPaths): Boolean {
        val filePaths = listFilePaths(paths.getCsvPath(journeyId, context))

        // With no CSV files, the log files are never zipped and the result is false.
        return if (filePaths.isNotEmpty()) {
            AppLogger.debug("Starting zip of journey files")
            filePaths.addAll(listFilePaths(paths.getLogFilesPath(context)))
            val journeyZip = paths.getSensorDataZipPath(journeyId, context)
            val zipper = JourneyZipper()
            zipper.zipFiles(filePaths, File(journeyZip))
        } else {
            AppLogger.debug("No journey files to send")
            false
        }
    }

}
