/*
 * Writes daily CSV log files named by UTC date, archives recent days into a zip, and prunes older
 * files. Each log call starts a coroutine on the manager's scope. The coroutine takes the current
 * day's LogFileBuilder from a synchronized getter, builds the row in a nested async task and then
 * adds it. The current writer is the shared state. When a call's date differs from the writer's
 * name, the writer is flushed, replaced and old logs are deleted. Status columns come from the
 * LogMonitor at the time each row is built.
 */
package app.sensorlog

import app.device.AppConfig
import app.device.DateUtils
import app.device.DateUtils.formatIsoUtc
import app.device.DateUtils.formatUtc
import app.device.deleteRecursivelyExcept
import app.journey4.JourneyZipper
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logs.LogFileHandler

class LogFileManager(
    private val loggingEnabled: Boolean,
    val pathDirectory: String,
    private val logMonitor: LogMonitor,
    private val buildType: String
) : LogFileHandler {
    /**
     * Default dispatcher with a plain Job, so a failing coroutine cancels this scope and stops
     * later launches on it.
     */
    private val scope = CoroutineScope(Dispatchers.Default + Job())
    private var currentLogFile: LogFileBuilder? = null
    /** When the periodic log job last wrote and updated the log (LogFileWorker sets both). */
    var lastWriteTime: Long = 0L
    var lastUpdateTime: Long = 0L
    /**
     * Number of days passed to formatDaysBack when pruning: 2 when buildType is exactly "debug",
     * otherwise 1.
     */
    private val buildLevel = if (buildType == "debug") 2 else 1
    /**
     * Logging must be enabled, and a release build, compared case-insensitively, allows only
     * levels above 2. For example, release with level 2 gives false, and release with level 3
     * gives true.
     */
    override fun shouldLog(level: Int): Boolean {
        return (buildType.lowercase() != "release" || level > 2) && loggingEnabled
    }

    override fun getLogFileName(time: Long): String {
        // One day is subtracted, so a time on one UTC day yields the previous day's file name.
        val completedDate = formatLogDate(time - TimeUnit.DAYS.toMillis(1))
        // The builder is created only to read fileName, which is the formatted date passed in.
        val logFileBuilder = LogFileBuilder(completedDate, pathDirectory)
        return logFileBuilder.fileName
    }

    override fun createLogArchive(
        time: Long,
        days: Int,
        includeLastDate: Boolean
    ): File? {
        // Without includeLastDate, dates count back days - 1 from the previous day. With it, they
        // count back the full days from time itself.
        val lastDate = time - TimeUnit.DAYS.toMillis(1)
        var filterDate = DateUtils.formatDaysBack(lastDate, days - 1, "yyyy-MM-dd", AppConfig.locale)
        if (includeLastDate) {
            filterDate = DateUtils.formatDaysBack(time, days, "yyyy-MM-dd", AppConfig.locale)
        }
        if (filterDate.isNotEmpty()) {
            // Each date string plus ".csv" is the expected file name. Dates with no file on disk
            // are dropped by findExistingLogFiles.
            val filters: Array<String> = filterDate.map { "$it.csv" }.toTypedArray()
            val files = findExistingLogFiles(pathDirectory, filters)
            if (files.isNotEmpty()) {
                val zipFile = File.createTempFile("logfiledata", "zip")
                if (JourneyZipper().zipFiles(
                        files,
                        zipFile
                    )
                ) {
                    return zipFile
                }
                // If zipping fails, the temp file is removed and the method falls through to
                // return null.
                zipFile.delete()
            }
        }
        // Null also when the date list is empty or none of the named files exist.
        return null
    }

    /**
     * Returns absolute paths in the order of names, skipping names with no file in dir.
     */
    private fun findExistingLogFiles(dir: String, names: Array<String>): ArrayList<String> {
        val list = ArrayList<String>()
        val folder = File(dir)
        for (name in names) {
            val file = File(folder, name)
            if (file.exists()) {
                list.add(file.absolutePath)
            }
        }
        return list
    }

    override fun deleteOldLogs(currentDate: Long): Boolean {
        // Only the .csv names for the buildLevel-day date list survive. The method returns
        // whatever deleteRecursivelyExcept reports.
        val filterDate =
            DateUtils.formatDaysBack(currentDate, buildLevel, "yyyy-MM-dd", AppConfig.locale)
        val filters = filterDate.map { "$it.csv" }.toTypedArray()
        val dir = File(pathDirectory)
        val deleted = dir.deleteRecursivelyExcept(filters)
        return deleted
    }

    /**
     * Returns immediately. Because each call runs in its own coroutine, rows from calls made close
     * together may be added in any order. loggingEnabled is checked inside the coroutine.
     */
    override fun log(logText: String, tag: String?, exception: String?, stackTrace: String?, time:Long) {
        scope.launch {
            if (loggingEnabled) {
                val logTapsFile = getOrCreateLogFile(time)
                val asyncResult = buildLogAsync(logText, tag, exception, stackTrace, time)
                logTapsFile.addRow(asyncResult.await())
            }
        }
    }

    /**
     * The first call creates the file and prunes old logs. When the date changes, the old day's
     * rows are flushed before the switch, and old logs are pruned again. Synchronized, because
     * each log call runs in its own coroutine and must not start a second file for the same day.
     */
    @Synchronized
    private fun getOrCreateLogFile(time: Long): LogFileBuilder {
        val dateString = formatLogDate(time)
        if (currentLogFile == null) {
            currentLogFile = LogFileBuilder(dateString, pathDirectory)
            deleteOldLogs(time)
        } else if (currentLogFile?.fileName != dateString) {
            rotateLogFile(time, dateString)
        }
        // Non-null here because both branches above leave currentLogFile set while the lock is
        // held.
        return currentLogFile!!
    }

    /**
     * Reached only from getOrCreateLogFile, so it runs under that method's lock.
     */
    private fun rotateLogFile(time: Long, dateString: String) {
        currentLogFile?.flushRows()
        currentLogFile = LogFileBuilder(dateString, pathDirectory)
        deleteOldLogs(time)
    }

    /**
     * Runs buildLogRow on the manager's scope. The caller must await the result to get the row.
     */
    fun buildLogAsync(
        _logText: String, tag: String?,
        exception: String?, stackTrace: String?,
        time:Long,
    ): Deferred<LogColumns> {
        return scope.async {
            return@async buildLogRow(_logText, tag, exception, stackTrace, time)
        }
    }

    private suspend fun buildLogRow(
        logText: String, tag: String?, exception: String?, stackTrace: String?,
        time: Long
    ): LogColumns {
        val date = withContext(Dispatchers.Default) {
            time.formatIsoUtc(AppConfig.locale)
        }
        // Commas are removed from the message text only. Tag, exception and stack trace pass
        // through unchanged, and a null becomes an empty string.
        return LogColumns(
            date,
            logMonitor.journeyStatus(),
            logMonitor.beaconStatus(),
            logText.replace(",", ""),
            (tag ?: ""),
            (exception ?: ""),
            (stackTrace ?: "")
        )
    }

    /** Log file name is based on date. **/
    fun formatLogDate(time: Long): String {
        // The same UTC yyyy-MM-dd string names files and drives the rotation check in
        // getOrCreateLogFile.
        return time.formatUtc("yyyy-MM-dd", AppConfig.locale)
    }

}
