/*
 * A broadcast receiver that maps a journey upload status string, read from an intent extra, to one
 * of three methods on the supplied Callback.
 */
package com.daldevo.sensor.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class UploadDoneReceiver(private val callback: Callback) : BroadcastReceiver() {

    interface Callback {
        fun onBadJourney()
        fun onUploadFailed()
        fun onSuccess()
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent or a missing status extra throws a RuntimeException instead of being
        // ignored.
        val uploadResult : String
            = intent?.getStringExtra("com.daldevo.sensor.services.QuaravikLocationService.JOURNEY_ENDED_EXTRA_STATUS_KEY")
                ?: throw RuntimeException()

        // A status that matches none of the three strings calls no callback at all.
        when(uploadResult) {
            "com.daldevo.sensor.services.QuaravikLocationService.JOURNEY_ENDED_EXTRA_BAD_JOURNEY" -> callback.onBadJourney()
            "com.daldevo.sensor.services.QuaravikLocationService.JOURNEY_UPLOAD_EXTRA_UPLOAD_FAIL" -> callback.onUploadFailed()
            "com.daldevo.sensor.services.QuaravikLocationService.JOURNEY_UPLOAD_EXTRA_SUCCESS" -> callback.onSuccess()
        }
    }
}
