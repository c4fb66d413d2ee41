/*
 * Reads a CSV stream into row objects on the IO dispatcher. The first line is discarded as a
 * heading, and every non-blank line after it is parsed with the injected row reader.
 */
package app.device

import com.daldevo.abstractionsutils.models.CSVObject
import com.daldevo.abstractionsutils.models.CSVRowReader
import logging.AppLogger
import java.io.BufferedReader
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

class CsvLoader(
    private val fileStream: InputStream,
    private val csvRowReader: CSVRowReader
) {

    /**
     * Reading runs inside withContext on the IO dispatcher.
     */
    suspend fun load(): List<CSVObject> = withContext(Dispatchers.IO) {
        val br = BufferedReader(InputStreamReader(fileStream))
        readCsvSafely(br)
    }

    /**
     * Failures never propagate, and the method returns an empty list rather than a partial one. An
     * IOException while reading is swallowed silently, and any other exception, such as a null row
     * from the parser, is logged.
     */
    private fun readCsvSafely(br: BufferedReader): List<CSVObject> {
        var result: List<CSVObject> = emptyList()

        try {
            try {
                br.readLine() // heading line is not transformed as CsvObject
                result = parseRows(br)
            } catch (e: IOException) {
                // read errors leave the result empty
            } finally {
                // Closing the reader also closes the underlying stream, so the loader reads its
                // input only once.
                try {
                    br.close()
                } catch (e: IOException) {
                    // ignored
                }
            }
        } catch (e: FileNotFoundException) {
            AppLogger.error("******* File not found. Did you add a WRITE_EXTERNAL_STORAGE permission to the   manifest?")
        } catch (e: IOException) {
            AppLogger.exception(e)
        } catch (e: Exception) {
            AppLogger.exception(e)
        }

        return result
    }

    private fun parseRows(br: BufferedReader): List<CSVObject> {
        return br.lineSequence()
            .filterNot { it.isBlank() }        // skip blank lines
            .map { line -> csvRowReader.parseRow(line)!! }
            .toList()
    }
}
