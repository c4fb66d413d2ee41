package com.daldevo.sensor.services

import android.os.Parcel
import android.os.Parcelable
import com.daldevo.abstractionsutils.models.JourneyObject.WakeTrigger
import com.quaravik.sensor.basedata.AuthDataSource

/**
 * What the location service records and for whom. It travels to QuaravikLocationService as the
 * intent extra "com.quaravik.LocationServiceConfig.KEY". The auto-stop durations are in seconds
 * for the activity timeout and in minutes for the beacon check, as their schedulers read them.
 */
class LocationServiceConfig(
    var wakeTrigger: WakeTrigger = WakeTrigger.UNKNOWN,
    var recordingType: RecordingType = RecordingType.CONTINUOUS,
    var recordBeaconState: Boolean = false,
    var recordPhoneState: Boolean = true,
    var recordMotion: Boolean = true,
    var recordBatteryState: Boolean = true,
    var autoStopDurationBeacon: Long = 1L,
    var autoStopDurationActivity: Long = 720L,
    var policyNumber: String = "",
    var deviceId: Int = -1,
    var categorisation: ManualCategorisation = ManualCategorisation.NONE,
    var authorisation: String = "",
    var partnerName: String = ""
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(wakeTrigger.name)
        out.writeString(recordingType.name)
        out.writeInt(if (recordBeaconState) 1 else 0)
        out.writeInt(if (recordPhoneState) 1 else 0)
        out.writeInt(if (recordMotion) 1 else 0)
        out.writeInt(if (recordBatteryState) 1 else 0)
        out.writeLong(autoStopDurationBeacon)
        out.writeLong(autoStopDurationActivity)
        out.writeString(policyNumber)
        out.writeInt(deviceId)
        out.writeString(categorisation.name)
        out.writeString(authorisation)
        out.writeString(partnerName)
    }

    companion object CREATOR : Parcelable.Creator<LocationServiceConfig> {
        override fun createFromParcel(parcel: Parcel): LocationServiceConfig = LocationServiceConfig(
            wakeTrigger = WakeTrigger.valueOf(parcel.readString()!!),
            recordingType = RecordingType.valueOf(parcel.readString()!!),
            recordBeaconState = parcel.readInt() == 1,
            recordPhoneState = parcel.readInt() == 1,
            recordMotion = parcel.readInt() == 1,
            recordBatteryState = parcel.readInt() == 1,
            autoStopDurationBeacon = parcel.readLong(),
            autoStopDurationActivity = parcel.readLong(),
            policyNumber = parcel.readString()!!,
            deviceId = parcel.readInt(),
            categorisation = ManualCategorisation.valueOf(parcel.readString()!!),
            authorisation = parcel.readString()!!,
            partnerName = parcel.readString()!!
        )

        override fun newArray(size: Int): Array<LocationServiceConfig?> = arrayOfNulls(size)
    }
}

/**
 * The config for the logged-in user: the policy that records journeys (else the one shown), the
 * device id, the auth token and the partner; beacon state is recorded for beacon policies (device
 * type 3).
 */
fun locationServiceConfig(authDataSource: AuthDataSource): LocationServiceConfig = LocationServiceConfig(
    recordBeaconState = authDataSource.deviceType == 3,
    policyNumber = authDataSource.activeJourneyRecordingPolicyNumber ?: authDataSource.policyNumber,
    deviceId = authDataSource.deviceId,
    authorisation = authDataSource.authToken,
    partnerName = authDataSource.partnerName
)
