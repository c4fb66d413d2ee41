package logging

/**
 * Log levels in rising order; LogFileHandler.shouldLog receives the ordinal.
 */
enum class Priority {
    VERBOSE,
    DEBUG,
    INFO,
    WARNING,
    ERROR,
    ASSERT
}
