/*
 * Holds a shared list of planted sinks and fans each message out to them. Sinks are checked
 * together: when any sink's isLoggable accepts the priority and tag, every planted sink receives
 * the message through performLog, including those that returned false.
 */
package logging

object Logger {
    private val antilogs = AntilogList()

    fun plant(antilog: Antilog) {
        antilogs.add(antilog)
    }

    fun log(
        priority: Priority,
        tag: String?,
        throwable: Throwable?,
        message: String
    ) {
        if (isLoggable(priority, tag)) {
            dispatchLog(priority, tag, throwable, message)
        }
    }

    fun isLoggable(priority: Priority, tag: String?): Boolean {
        return antilogs.any { it.isLoggable(priority, tag) }
    }

    /**
     * Sends to all sinks without any isLoggable check; log performs that check before calling
     * here.
     */
    internal fun dispatchLog(
        priority: Priority,
        tag: String?,
        throwable: Throwable?,
        message: String?
    ) {
        antilogs.forEach { it.performLog(priority, tag, throwable, message) }
    }

    fun verbose(message: String, throwable: Throwable? = null, tag: String? = null) {
        log(Priority.VERBOSE, tag, throwable, message)
    }

    /**
     * Unlike verbose and error, this has no defaults, so callers must pass throwable and tag, even
     * as null.
     */
    fun info(message: String, throwable: Throwable?, tag: String?) {
        log(Priority.INFO, tag, throwable, message)
    }

    fun error(message: String, throwable: Throwable? = null, tag: String? = null) {
        log(Priority.ERROR, tag, throwable, message)
    }
}
