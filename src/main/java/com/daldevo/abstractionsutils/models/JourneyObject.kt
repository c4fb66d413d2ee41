/*
 * Stores one journey as a Realm object: its times, distance, identifiers, upload and processing
 * state, wake trigger and optional start and end coordinates. setValues fills every field in one
 * call, and the coordinates stay at -1.0 unless they are passed. The start and end Location
 * getters, and the coordinate wrappers built on them, return null unless all four coordinates are
 * set, so getKeyPoints gives both points or none. The processing state is kept as a raw Int and
 * read through ProcessingStatus codes by isScored and getEnumFromStatusCode.
 */
package com.daldevo.abstractionsutils.models

import analytics.Analytics
import android.location.Location
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import io.realm.RealmObject

/**
 * Realm model classes must be open and have a no-argument constructor, so every field takes a
 * default value instead of a constructor parameter.
 */
open class JourneyObject() : RealmObject(), KeyLocationListSource {

    /**
     * The code string is what the wakeTrigger field stores, but parceling writes the constant
     * name, and createFromParcel reads that name back with valueOf.
     */
    enum class WakeTrigger(val code: String) : Parcelable {
        ACTIVITY_TRANSITION("activityTransition"),
        BEACON("beacon"),
        MANUAL("manual"),
        BLE("ble"),
        GEOFENCE("geofence"),
        UNKNOWN("unknown");

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(name)
        }

        companion object CREATOR : Parcelable.Creator<WakeTrigger> {
            override fun createFromParcel(parcel: Parcel): WakeTrigger {
                // Throws if the parcel holds a null string (through !!) or a name that matches no
                // constant.
                return WakeTrigger.valueOf(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<WakeTrigger?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * These codes are compared against the Int in processingStatus; the enum itself is never
     * stored on the object.
     */
    enum class ProcessingStatus(val code: Int) {

        PENDING_PROCESSING(0),
        PENDING_SCORING(1),
        FAILED(2),
        SCORED(3),
        GEOCODED_SENT_TO_SCORING(4),
        /**
         * Codes are not contiguous, and getEnumFromStatusCode maps each of them.
         */
        SCORING_NEARLY_FINISHED(12)
    }

    var startedAt: String = ""
    var distance: Float = 0.0F
    var deviceID: Int = -1
    var manualCategorisation: String = "none"
    var policyNumber: String = "Unknown"
    var endedAt: String = ""
    var uploadedOnServer: Boolean = false
    /**
     * Null means no status has been set: isScored is false and getEnumFromStatusCode returns null.
     */
    var processingStatus: Int? = null
    var journeyUploadCounter: Int = 0
    var isBadJourney: Boolean = false
    var deviceJourneyId: String = EMPTY_STRING
    var journeyId: String = ""
    var createdOn: String = ""
    var autoStopped: Boolean = false
    /**
     * Holds the lowercase code, such as "unknown", not the constant name "UNKNOWN".
     */
    var wakeTrigger: String = WakeTrigger.UNKNOWN.code

    /**
     * UNKNOWN_POSITION (-1.0) marks a coordinate as unset, and hasStartAndEndPoints tests each
     * coordinate against that value.
     */
    var latitudeStart: Double = UNKNOWN_POSITION
    var longitudeStart: Double = UNKNOWN_POSITION
    var latitudeEnd: Double = UNKNOWN_POSITION
    var longitudeEnd: Double = UNKNOWN_POSITION

    val isScored: Boolean
        get() {
            // True only when the stored code is 3.
            processingStatus?.let {
                return it == ProcessingStatus.SCORED.code
            }
            return false
        }

    /**
     * The four coordinate parameters default to -1.0, the same value as UNKNOWN_POSITION, so
     * leaving them out makes startPoint and endPoint null.
     */
    fun setValues(startedAt: String,
                  distance: Float,
                  deviceID: Int,
                  manualCategorisation: String,
                  policyNumber: String,
                  endedAt: String,
                  uploadedOnServer: Boolean,
                  processingStatus: Int?,
                  journeyUploadCounter: Int,
                  isBadJourney: Boolean,
                  deviceJourneyId: String,
                  journeyId: String,
                  createdOn: String,
                  autoStopped: Boolean,
                  wakeTrigger: String,
                  latitudeStart: Double = -1.0,
                  longitudeStart: Double = -1.0,
                  latitudeEnd: Double = -1.0,
                  longitudeEnd: Double = -1.0) {
        this.startedAt = startedAt
        this.distance = distance
        this.deviceID = deviceID
        this.manualCategorisation = manualCategorisation
        this.policyNumber = policyNumber
        this.endedAt = endedAt
        this.uploadedOnServer = uploadedOnServer
        this.processingStatus = processingStatus
        this.journeyUploadCounter = journeyUploadCounter
        this.isBadJourney = isBadJourney
        this.deviceJourneyId = deviceJourneyId
        this.journeyId = journeyId
        this.createdOn = createdOn
        this.autoStopped = autoStopped
        this.wakeTrigger = wakeTrigger

        // optional
        this.latitudeStart = latitudeStart
        this.longitudeStart = longitudeStart
        this.latitudeEnd = latitudeEnd
        this.longitudeEnd = longitudeEnd

    }

    val startPoint: Location?
        get() {
            // Needs the end coordinates as well: a start of 51.5, -0.1 with latitudeEnd still -1.0
            // gives null.
            if (!hasStartAndEndPoints()) return null
            return Location("").apply {
                this.latitude = latitudeStart
                this.longitude = longitudeStart
            }
        }

    /**
     * The comparison is exact, so any coordinate equal to -1.0 counts as missing.
     */
    fun hasStartAndEndPoints(): Boolean =
            latitudeStart != -1.0 && longitudeStart != -1.0 && latitudeEnd != -1.0 && longitudeEnd != -1.0


    /**
     * Built fresh on each read and returns null under the same all-four rule as startPoint.
     */
    val endPoint: Location?
        get() {
            if (!hasStartAndEndPoints()) return null
            return Location("").apply {
                this.latitude = latitudeEnd
                this.longitude = longitudeEnd
            }
        }

    val startCoordinateLocation: CoordinateInterface?
        get() {
            startPoint?.let {
                return CoordinateLocation(it)
            }
            return null
        }

    val endCoordinateLocation: CoordinateInterface?
        get() {
            endPoint?.let {
                return CoordinateLocation(it)
            }
            return null
        }

    /**
     * Both points depend on the same hasStartAndEndPoints check, so the list always holds either 2
     * entries or none.
     */
    override fun getKeyPoints(): List<CoordinateInterface> {
        return listOf(startCoordinateLocation, endCoordinateLocation).filterNotNull()
    }

    companion object {
        const val EMPTY_STRING = "null"
        const val UNKNOWN_POSITION = -1.0

        /**
         * 0, 1, 2, 3, 4 and 12 map to their own state and null maps to null. Any other code
         * returns FAILED.
         */
        fun getEnumFromStatusCode(code: Int?): ProcessingStatus? {
            // state is reused across the checks. After the first two it holds FAILED, which the
            // when returns both for code 2 and as the fallback.
            var state = ProcessingStatus.PENDING_PROCESSING
            if (code == state.code) return state

            state = ProcessingStatus.PENDING_SCORING
            if (code == state.code) return state

            state = ProcessingStatus.FAILED
            // Any other non-null code falls back to FAILED
            return when (code) {
                state.code -> state
                ProcessingStatus.SCORED.code -> ProcessingStatus.SCORED
                ProcessingStatus.GEOCODED_SENT_TO_SCORING.code -> ProcessingStatus.GEOCODED_SENT_TO_SCORING
                ProcessingStatus.SCORING_NEARLY_FINISHED.code -> ProcessingStatus.SCORING_NEARLY_FINISHED
                null -> null
                else -> state
            }
        }
    }

    /**
     * Gson serialises this object's fields to JSON, which is sent under the "metadata" key. The
     * message ends with a period after the comment.
     */
    fun logJourneyDetails(journeyName: String, comment: String) {
        val metaData = Gson().toJson(this)
        Analytics.log("Journey $journeyName $comment.",
                linkedMapOf("metadata" to metaData))
    }
}
