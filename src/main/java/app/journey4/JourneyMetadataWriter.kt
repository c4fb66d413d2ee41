/*
 * Writes a journey's metadata JSON into that journey's directory and reports whether the file is
 * there afterwards. writeJourneyMetadata builds the JSON and records it as an analytics event. It
 * then resolves the directory and file name from JourneyPaths, and writeToFile creates the
 * directory if needed and overwrites the file. Write errors are logged, not thrown, so callers
 * learn the outcome only from the returned Boolean.
 */
package app.journey4

import analytics.Analytics
import android.content.Context
import com.daldevo.abstractionsutils.models.JourneyObject
import logging.AppLogger
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.PrintWriter

class JourneyMetadataWriter(private val context: Context) {

    /**
     * Only logs the result of mkdirs. A failed creation does not stop the later write, which then
     * fails when opening the file.
     */
    private fun ensureDirectory(file: File) {
        if (!file.exists()) {
            if (file.mkdirs()) {
                AppLogger.log("Metadata directory created")
            } else {
                AppLogger.log("Metadata directory creation failed")
            }
        } else {
            AppLogger.log("Metadata directory exists already.")
        }
    }

    private fun writeToFile(data: String, filePath: File, fileName: String) {
        ensureDirectory(filePath)

        val path = File(filePath, fileName).absolutePath
        try {
            // Append is false, so an existing metadata file is replaced rather than extended.
            val outputFile = FileOutputStream(path, false)
            val localPrintWriter = PrintWriter(outputFile)
            localPrintWriter.println(data)
            AppLogger.log(data)
            localPrintWriter.flush()
            localPrintWriter.close()
            outputFile.close()
        } catch (e: FileNotFoundException) {
            AppLogger.logError("journey metadata writing failed")
        } catch (e: IOException) {
            AppLogger.logException(e)
        }
    }

    fun writeJourneyMetadata(
        journeyObject: JourneyObject,
        journeyPaths: JourneyPaths
    ): Boolean {
        val journeyJson = JourneyJsonBuilder.buildJourneyJson(journeyObject)
        val attributes = HashMap<String, String>()
        attributes["JourneyMetadata"] = journeyJson
        Analytics.logEvent("writing journey metadata", attributes)

        val journeyDataPath = journeyPaths.getJourneyDirectory(journeyObject.startedAt, context)
        val journeyDataFileName = journeyPaths.getJourneyDataFileName()
        writeToFile(journeyJson, journeyDataPath, journeyDataFileName)

        return File(journeyDataPath, journeyDataFileName).exists()
    }
}
