package com.daldevo.sensor.util

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.daldevo.sensor.services.ForegroundServiceController
import com.daldevo.sensor.services.LocationServiceConfig
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class JourneyAutoStopWorker(private val appContext:Context, params:WorkerParameters): Worker(appContext, params), KoinComponent {
    private val recordingConfig: LocationServiceConfig by inject()
    private val locationServiceStarter: ForegroundServiceController by inject()
    /**
     * Dependencies come from Koin on first access here. The result is success whenever
     * tellLocationService returns, so WorkManager does not retry this work.
     */
    override fun doWork(): Result {
        locationServiceStarter.tellLocationService(recordingConfig, "com.daldevo.sensor.services.QuaravikLocationService.ACTION_END_RECORDING_AUTO_STOP")
        return Result.success()
    }
}
