package app.journey4

import logging.AppLogger
import java.io.File

/**
 * Compresses data files
 */
class SensorFileZipper(private val directoryPath: String) {

    /**
     * Compresses the named CSV file from the directory into a new temporary zip file
     *
     * @param accelerometerFileName Name of the file to zip, without the .csv extension
     * @return The temporary zip file, or null if the file is missing or zipping failed
     */
    fun zipSensorFile(accelerometerFileName: String) : File? {
        // Holds at most one path, because only the single named CSV file is ever added.
        val filesList = arrayListOf<String>()
        val zipFile: File?
        val zipper = JourneyZipper()
        val childDirPath = File(directoryPath)
        AppLogger.debug("Received request to look inside the path, the path is " + childDirPath.absoluteFile + " the acceloremeter file name is: " + accelerometerFileName )
        // For example, "acc1" looks for acc1.csv directly inside directoryPath; subfolders are not
        // searched.
        var directoryListing = File(childDirPath, "$accelerometerFileName.csv")

        if (directoryListing.exists()) {
            AppLogger.debug("Received request and a child exists")
            filesList.add(directoryListing.absolutePath)
        }
        // Null when the CSV is absent. The temp file is created only after the CSV is known to
        // exist.
        val newZipFile = if (filesList.size > 0) {
            AppLogger.debug("Received request and there are files")
            zipFile = File.createTempFile("bledata", "zip")
            if (zipper.zipFiles(filesList, zipFile)) {
                zipFile
            } else {
                zipFile?.delete()
                null
            }
        } else {
            null
        }
        return newZipFile
    }
}
