/*
 * Sends debug text to AppLogger at debug level through a static entry point.
 */
package app.journey3

import logging.AppLogger

abstract class LogHelper {
    companion object {
        fun log(text: String) {
            AppLogger.debug(text)
        }
    }
}
