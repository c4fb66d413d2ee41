package logs

import java.io.File

/**
 * The app's daily log files: rows are written by log, kept for a few days and zipped for upload.
 */
interface LogFileHandler {
    fun shouldLog(level: Int): Boolean
    fun getLogFileName(time: Long): String
    fun createLogArchive(time: Long, days: Int, includeLastDate: Boolean): File?
    fun deleteOldLogs(currentDate: Long): Boolean
    fun log(logText: String, tag: String?, exception: String?, stackTrace: String?, time: Long)
}
