/*
 * Builds a log archive covering ten days and uploads it with the device and policy identifiers. It
 * returns an int status: the server code, -2 when no archive was produced, or -1 when the upload
 * throws. Archive creation and the request build run on the caller's dispatcher, and only the
 * upload moves to the IO dispatcher.
 */
package com.quaravik.sensor.basedata.usecases

import com.quaravik.sensor.basedata.ApiClient
import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.basedata.LoginManager
import com.quaravik.sensor.basedata.SendLogFileRequest
import logging.AppLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.sensorlog.LogFileManager

class SendDailyLogUseCase(
    internal val loginManager: LoginManager,
    private val authDataSource: AuthDataSource,
    private val logFileManager: LogFileManager
) {
    suspend operator fun invoke(): Int {
        AppLogger.info("preparing to upload logs")

        val now = System.currentTimeMillis()
        // The archive may be null, and that case is handled below as nothing to upload.
        val logFile = logFileManager.createLogArchive(now, days = 10, includeLastDate = false)
        val request = SendLogFileRequest(
                DeviceId = authDataSource.deviceId,
                PolicyNumber = authDataSource.policyNumber
            )

        return withContext(Dispatchers.IO) {
            // Only the upload is inside this try. An exception from createLogArchive or the request
            // build reaches the caller.
            return@withContext try {
                if (logFile != null) {
                    val statusCode = loginManager.sendLogFile(request, logFile)

                    // A non-success status code is still returned unchanged and is only logged as
                    // an error.
                    if (ApiClient.isSuccess(statusCode))
                        AppLogger.info("uploaded logs successfully: with status code $statusCode")
                    else
                        AppLogger.error("failed to upload logs: with status code $statusCode")

                    statusCode
                } else {
                    AppLogger.error("failed to upload logs: nothing to upload")
                    -2
                }
            } catch (ex: Exception) {
                AppLogger.error("failed to upload logs: with exception: $ex")
                -1
            }
        }
    }
}
