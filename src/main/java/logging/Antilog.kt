/*
 * Base class for a log sink: performLog passes straight to the subclass's log, and isLoggable
 * accepts everything unless overridden.
 */
package logging

abstract class Antilog {
    protected abstract fun log(priority:Priority,tag: String?, throwable: Throwable?, message: String?)
    open fun isLoggable(priority:Priority,tag: String?) : Boolean = true

    fun performLog(priority: Priority,tag: String?, throwable: Throwable?, message: String?){
        log(priority,tag,throwable,message)
    }
}
