package com.quaravik.sensor.app

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import androidx.work.c_2
import com.daldevo.sensor.services.SensorWakeController
import app.device.Preferences
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.withContext
import l4.a0_2
import l4.a_2
import l4.g_2
import l4.q_2
import logging.AppLogger
import org.koin.core.component.KoinComponent
import pj.b1_2

class RegisterDeviceWorker(appContext: Context, workerParameters: WorkerParameters) :
    CoroutineWorker(appContext, workerParameters), KoinComponent {

    private val deviceRegistrar: SensorWakeController by lazy { getKoin().get() }
    private val preferenceUtil: Preferences by lazy { getKoin().get() }
    private val workManager: a0_2 by lazy { getKoin().get() }

    override suspend fun doWork(): c_2.a_2 {
        // Every branch ends inside this block, so the value each branch produces is what the
        // worker returns.
        return withContext(b1_2.b()) {
            AppLogger.info("Running doWork for RegisterDeviceWorker")
            try {
                // An exception thrown here ends the same way as a false result, so both failure
                // paths share one outcome.
                val success = deviceRegistrar.tryToRegisterDevice(true)
                if (!success) {
                    AppLogger.info("Failed again on register device front")
                    c_2.a_2.b()
                } else {
                    AppLogger.info("All good on register device front")
                    // The heartbeat is scheduled only after a successful registration.
                    TaskScheduler.scheduleManualHeartbeat(
                        preferenceUtil,
                        workManager,
                        3,
                        2L,
                    )
                    return@withContext c_2.a_2.c()
                }
            } catch (e: Exception) {
                AppLogger.error(e, "Error occurred during register device work")
                c_2.a_2.b()
            }
        }
    }

    companion object {
        /**
         * Both enqueue and cancelJobs use this name. Renaming it would leave work queued under the
         * old name out of reach of both.
         */
        private const val WORK_ID = "com.quaravik.sensor.registerdevice"

        fun enqueue(workManager: a0_2) {
            val request = q_2.a_2(RegisterDeviceWorker::class.java)
                .a(WORK_ID)
                .i(
                    a_2.EXPONENTIAL,
                    1,
                    TimeUnit.MINUTES,
                )
                .b()

            workManager.h(WORK_ID, g_2.REPLACE, request)
        }

        /**
         * Cancels by the same name that enqueue uses, so only this worker's queued work is
         * affected.
         */
        fun cancelJobs(context: Context) {
            AppLogger.debug("RegisterDeviceWorker jobs are being canceled")
            a0_2.i(context)
                .c(WORK_ID)
        }
    }
}
