/*
 * Loads every driver through DriverManager on the IO dispatcher and reports the outcome as a
 * Result: Ok(true) when a list came back, otherwise Err(IOException).
 */
package app.di2

import com.quaravik.sensor.basedata.DriverManager
import logging.AppLogger
import util.result.Err
import util.result.Ok
import util.result.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException

class OtherDriversFetcher(
    private val driverManager: DriverManager
) {
    suspend fun fetchOtherDrivers(): Result {
        var result: Any? = null
        withContext(Dispatchers.IO) {
            result = driverManager.getAllDriversCoroutine().toList()
        }
        // An exception thrown by the fetch is not caught here and propagates to the caller.
        return if (result != null) {
            AppLogger.info("OtherDrivers job successful")
            Ok(true)
        } else {
            AppLogger.info("OtherDrivers job failed")
            return Err(IOException())
        }
    }
}
