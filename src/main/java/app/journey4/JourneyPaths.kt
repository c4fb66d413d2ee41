/*
 * Builds storage locations under the app's files directory, inside a folder whose name comes from
 * a string resource. Each journey gets its own subfolder named by the given journey name.
 */
package app.journey4

import android.content.Context
import app.resources3.StringResourceIds
import java.io.File

object JourneyPaths {
    fun getCsvPath(journeyName: String, context: Context): String {
        return "${context.filesDir}/${context.getString(StringResourceIds.journeys_directory)}/${journeyName}/csvFiles"
    }

    fun getSensorDataZipPath(journeyName: String, context: Context): String {
        return "${context.filesDir}/${context.getString(StringResourceIds.journeys_directory)}/${journeyName}/sensorData.zip"
    }

    fun getJourneyDataFileName(): String {
        return "journeyData.json"
    }

    /**
     * Returns a File rather than a String. It is the same folder that holds csvFiles and
     * sensorData.zip for that journey.
     */
    fun getJourneyDirectory(journeyName: String, context: Context): File {
        return File(File(context.filesDir, context.getString(StringResourceIds.journeys_directory)), journeyName)
    }

    fun getLogFilesPath(context: Context): String {
        return "${context.filesDir}/${context.getString(StringResourceIds.journeys_directory)}/logFiles"
    }
}
