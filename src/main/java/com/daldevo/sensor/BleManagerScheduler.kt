/*
 * Zips a BLE event file and uploads it with its metadata as a WorkManager job, then deletes the
 * source CSV once the server accepts it. enqueue serializes the metadata to JSON and passes it to
 * the worker as input data, together with the auth token and file name. doWork reads these back
 * and runs the zip and upload in an IO coroutine that it joins. The coroutine writes
 * fileMissingOrEmpty and uploadResult, which are read only after the join. The HTTP status then
 * decides whether the job succeeds, fails or retries.
 */
package com.daldevo.sensor

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.upload.BleUploader
import app.resources3.StringResourceIds
import logging.AppLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import sensor.csv.BleMetadata
import sensor.csv.EventFileData
import app.journey2.JourneyApiClient
import app.journey4.SensorFileZipper
import io.ktor.client.statement.HttpResponse
import java.io.File
import java.util.concurrent.TimeUnit

class BleManagerScheduler(
    appContext: Context,
    params: WorkerParameters
) : CoroutineWorker(appContext, params) {

    private val authToken: String? = inputData.getString("auth")
    private val bleMetadata: String? = inputData.getString("bleMetadata")
    private val bleFilePath: String? = inputData.getString("bleFilePath")
    var uploadResult: HttpResponse? = null
    /**
     * The uploader exists only when an auth token was supplied. Without one the upload call is
     * skipped, uploadResult stays null and doWork ends in failure.
     */
    private val uploader: BleUploader? = authToken?.let { BleUploader(it) }

    override suspend fun doWork(): Result {
        // Missing input cannot change on a later attempt, so the job fails at once instead of
        // retrying.
        if (bleMetadata.isNullOrEmpty()) return Result.failure()
        if (bleFilePath.isNullOrEmpty()) return Result.failure()

        var fileMissingOrEmpty = false

        // Use CoroutineScope to verify and zip file, then upload
        CoroutineScope(Dispatchers.IO).launch {
            val filePath = "${applicationContext.filesDir}/${applicationContext.getString(
                StringResourceIds.sensorDataFolder)}/eventFile"

            val zipper = SensorFileZipper(filePath)
            val zipFile = zipper.zipSensorFile(bleFilePath)

            // A missing, nameless or zero-byte zip counts as missing. No upload is tried, and
            // uploadResult stays null.
            if (zipFile == null || !zipFile.exists() || zipFile.name.isEmpty() || zipFile.readBytes().isEmpty()) {
                fileMissingOrEmpty = true
            } else {
                val auth = uploader?.uploadBleFile(
                    fileName = zipFile.name,
                    bleFileLength = zipFile.length(),
                    bleFileBytes = zipFile.readBytes(),
                    blemetadata = Json.decodeFromString(app.upload.BleMetadata.serializer(), bleMetadata),
                    apiAddress = "${JourneyApiClient.SENSOR_URL}blejourney"
                )
                uploadResult = auth
            }
        }.join() // Waits for coroutine inside doWork

        // statusCode is null when no response was set, and null is never in 200..299.
        val statusCode = uploadResult?.status?.value

        return when {
            // Any 2xx status, such as 204, removes eventFile/<name>.csv. The result of delete is
            // not checked.
            statusCode in 200..299 -> {
                val fileToDelete = File("${buildEventFilePath(applicationContext)}/$bleFilePath.csv")
                fileToDelete.delete()
                Result.success()
            }

            // This branch is reached only after the 2xx test has failed. Because no upload ran,
            // the status in the log is null here.
            fileMissingOrEmpty -> {
                AppLogger.logError("There was an issue with BLE journey upload, the response code: ${uploadResult?.status?.value}")
                Result.failure()
            }

            // A response outside 2xx, such as 503, is retried under the exponential backoff set in
            // enqueue.
            uploadResult != null -> {
                Result.retry()
            }

            else -> {
                Result.failure()
            }
        }
    }

    /**
     * This builds the same eventFile folder path that doWork hands to the zipper.
     */
    private fun buildEventFilePath(context: Context): String {
        return context.filesDir.toString() + "/" + context.getString(
            StringResourceIds.sensorDataFolder) + "/eventFile"
    }
    companion object {
        fun enqueue(
            context: Context,
            auth: String,
            eventFileData: EventFileData
        ) {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            val metadata = Json.encodeToString(
                BleMetadata.serializer(),
                eventFileData.eventMetadata
            )

            val inputData = Data.Builder()
                .putString("auth", auth)
                .putString("bleMetadata", metadata)
                .putString("bleFilePath", eventFileData.accelerometerDataFileName)
                .build()

            // The first retry waits about 30 seconds, and later retries wait roughly twice as long
            // each time.
            val request = OneTimeWorkRequest.Builder(BleManagerScheduler::class.java)
                .setConstraints(constraints)
                .setInitialDelay(0, TimeUnit.MINUTES)
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30, TimeUnit.SECONDS)
                .setInputData(inputData)
                .build()

            // APPEND_OR_REPLACE queues this file's upload after any unfinished BLE upload under this
            // name, so every file's request runs.
            WorkManager.getInstance(context).enqueueUniqueWork(
                "com.quaravik.sensor.ble",
                ExistingWorkPolicy.APPEND_OR_REPLACE,
                request
            )
        }
    }
}
