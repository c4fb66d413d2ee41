package logging

/**
 * The app's one logger. Every call form used in the app goes through Logger, so it reaches the
 * antilogs planted there: the log file once configure has run, logcat through LogConfig.
 */
object AppLogger {

    fun configure(config: LogConfig) {
        Logger.plant(config)
    }

    fun verbose(message: String) = Logger.log(Priority.VERBOSE, null, null, message)

    fun debug(message: String) = Logger.log(Priority.DEBUG, null, null, message)

    fun d(message: String) = debug(message)

    fun d(throwable: Throwable) = Logger.log(Priority.DEBUG, null, throwable, throwable.message ?: "")

    fun logDebug(message: String) = debug(message)

    /** Fine-grained trace, kept at debug level. */
    fun f(message: String) = debug(message)

    fun log(message: String) = debug(message)

    fun logMessage(message: String) = debug(message)

    fun info(message: String, tag: String? = null) = Logger.log(Priority.INFO, tag, null, message)

    fun i(message: String) = info(message)

    fun logInfo(message: String) = info(message)

    fun warn(message: String) = Logger.log(Priority.WARNING, null, null, message)

    fun warning(message: String) = warn(message)

    fun logWarning(message: String) = warn(message)

    fun w(message: String) = warn(message)

    fun w(throwable: Throwable?, message: String) = Logger.log(Priority.WARNING, null, throwable, message)

    /** An error the app carries on from. */
    fun recoverableError(throwable: Throwable?, message: String) = w(throwable, message)

    /** The arguments fill the message's format specifiers, as String.format does. */
    fun error(message: String, vararg args: Any?) =
        Logger.log(Priority.ERROR, null, null, if (args.isEmpty()) message else message.format(*args))

    fun error(throwable: Throwable?, message: String) = Logger.log(Priority.ERROR, null, throwable, message)

    fun error(throwable: Throwable) = error(throwable, throwable.message ?: "")

    fun e(throwable: Throwable?, message: String) = error(throwable, message)

    /** Critical: logged as an error. */
    fun c(message: String) = error(message)

    fun logError(message: String) = error(message)

    fun logError(throwable: Throwable) = error(throwable)

    fun logError(throwable: Throwable?, message: String) = error(throwable, message)

    fun logException(message: String) = error(message)

    fun logException(throwable: Throwable) = error(throwable)

    fun logException(throwable: Throwable?, message: String) = error(throwable, message)

    fun exception(throwable: Throwable) = error(throwable)

    fun exception(throwable: Throwable?, message: String) = error(throwable, message)

    fun exceptionWithMessage(throwable: Throwable?, message: String) = error(throwable, message)

    fun logFailure(throwable: Throwable?, message: String) = error(throwable, message)
}
