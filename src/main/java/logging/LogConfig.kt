/*
 * Decides per priority whether a message is wanted at all, then writes it to logcat, the file
 * handler, or both; the handler receives the priority's ordinal as the level to check.
 */
package logging

import android.util.Log
import logs.LogFileHandler

/**
 * The app's antilog: echoes messages to logcat when logToConsole is set and appends them to the
 * daily log file when logToFile is set and the file handler accepts the level.
 */
class LogConfig(
    private val logToConsole: Boolean = true,
    private val logToFile: Boolean = false,
    private val logFileHandler: LogFileHandler? = null
) : Antilog() {

    override fun isLoggable(priority: Priority, tag: String?): Boolean {
        // True whenever console output is on, whatever the level; otherwise only when file output
        // is on and the handler accepts the level, so no handler means nothing is loggable.
        return logToConsole || (logToFile && logFileHandler?.shouldLog(priority.ordinal) == true)
    }

    override fun log(priority: Priority, tag: String?, throwable: Throwable?, message: String?) {
        if (logToConsole) {
            // The logcat text joins the message and the throwable's stack trace with a newline,
            // skipping whichever is null; a null tag uses DEFAULT_TAG.
            Log.println(androidPriority(priority), tag ?: DEFAULT_TAG, listOfNotNull(message, throwable?.let { Log.getStackTraceString(it) }).joinToString("\n"))
        }
        // With no handler, logcat above is the only output.
        val handler = logFileHandler ?: return
        // shouldLog is asked again because the console alone can make a message loggable; the file
        // gets the throwable's message, or its class name when that is null, its full stack trace
        // and the wall-clock time.
        if (logToFile && handler.shouldLog(priority.ordinal)) {
            handler.log(
                message ?: "",
                tag,
                throwable?.let { it.message ?: it.javaClass.name },
                throwable?.stackTraceToString(),
                System.currentTimeMillis()
            )
        }
    }

    private fun androidPriority(priority: Priority): Int = when (priority) {
        Priority.VERBOSE -> Log.VERBOSE
        Priority.DEBUG -> Log.DEBUG
        Priority.INFO -> Log.INFO
        Priority.WARNING -> Log.WARN
        Priority.ERROR -> Log.ERROR
        Priority.ASSERT -> Log.ASSERT
    }

    private companion object {
        const val DEFAULT_TAG = "App"
    }
}
