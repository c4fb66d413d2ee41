package app.journey3

import com.daldevo.abstractionsutils.models.JourneyObject
import com.daldevo.sensor.services.ManualCategorisation
import java.io.InputStream

interface CategorisationUploader {
    /**
     * Stores the ended journey (with its categorisation and the waypoints read from stream) and
     * returns it.
     */
    suspend fun upload(
        deviceId: Int,
        policyNumber: String,
        categorisation: ManualCategorisation,
        stream: InputStream,
        endedAt: String,
        autoStopped: Boolean,
        tag: String
    ): JourneyObject
}
