/*
 * Appends lines to a .csv file in a given directory, creating the directory if needed and writing
 * the header the first time a missing file is used. ensureFile resolves the file once per
 * instance, and both appendLine and openStream rely on it. Write errors are logged rather than
 * thrown.
 */
package sensor.csv

import logging.AppLogger
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileWriter
import java.io.IOException

class CsvFile(
    private val header: String,
    private val name: String,
    private val directoryPath: String
) {
    private lateinit var file: File
    private var fileCreated = false

    private fun ensureFile() {
        if (fileCreated) return

        val folder = File(directoryPath)
        file = File(folder, "$name.csv")

        if (!folder.exists()) {
            val dirCreated = folder.mkdirs()
            if (dirCreated) {
                AppLogger.logDebug("Directory is Created.")
            }
        }

        val myFile = File(folder, "$name.csv")

        // A new file starts with the header line
        if (!myFile.exists()) appendLine(header, true)

        fileCreated = true
    }

    fun appendLine(text: String, skipEnsure: Boolean = false) {
        // skipEnsure lets ensureFile write the header without recursing, since file is already
        // assigned by then.
        if (!skipEnsure) ensureFile()
        try {
            // Append mode, so each call adds text after the existing content.
            val writer = FileWriter(file.absoluteFile, true)
            val bw = BufferedWriter(writer)
            try {
                bw.write(text)
                bw.newLine()
            } finally {
                bw.close()
                writer.close()
            }
        } catch (e: FileNotFoundException) {
            AppLogger.logError("File not found. Did you add WRITE_EXTERNAL_STORAGE permission to the manifest?")
        } catch (e: IOException) {
            AppLogger.logException(e)
        }
    }

    fun openStream(): FileInputStream {
        ensureFile()
        return FileInputStream(file)
    }
}
