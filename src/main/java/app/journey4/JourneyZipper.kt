/*
 * Writes a list of file paths into one flat zip archive, skipping paths that no longer exist, and
 * reports success as a Boolean instead of throwing.
 */
package app.journey4

import logging.AppLogger
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.ArrayList
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class JourneyZipper {
    private fun fileExists(zipFile: File): Boolean {
        return zipFile.exists()
    }

    /**
     * Compress files and save as a new file
     */
    fun zipFiles(_files: ArrayList<String>, _zipFile: File) : Boolean {
        return try {

            // Missing paths are dropped silently. Only when none remain does the method return
            // false, without creating the zip file.
            val existingFiles = _files.filter { File(it).exists() }

            if (existingFiles.isEmpty()) {
                AppLogger.warn("No valid files to compress.")
                return false
            }

            val buf = 20480
            val outputStream = FileOutputStream(_zipFile)
            val bufferedOutput = BufferedOutputStream(outputStream)
            val zipOutput = ZipOutputStream(bufferedOutput)
            val data = ByteArray(buf)

            zipOutput.use {
                for (element in existingFiles) {
                    AppLogger.debug("Compressing file $element")
                    val fileInputStream = FileInputStream(element)
                    val bufferedInput = BufferedInputStream(fileInputStream, buf)

                    bufferedInput.use {
                        // Entries are named by the text after the last slash. Two paths with the
                        // same final name make putNextEntry throw, and the catch turns that into
                        // false.
                        val entry = element.substring(element.lastIndexOf("/") + 1)
                        zipOutput.putNextEntry(ZipEntry(entry))

                        // One 20480-byte buffer is reused for every file; read returns -1 at end
                        // of file, which ends the copy.
                        var count = bufferedInput.read(data, 0, buf)
                        while (count != -1) {
                            zipOutput.write(data, 0, count)
                            count = bufferedInput.read(data, 0, buf)
                        }
                    }
                }
            }


            // Reached after use has closed and finished the archive.
            return fileExists(_zipFile)
        } catch (e: Exception) {
            AppLogger.exception(e)
            false
        }
    }

    companion object
}
