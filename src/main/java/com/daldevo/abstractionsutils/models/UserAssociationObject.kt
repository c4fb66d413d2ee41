/*
 * Realm record of a user's link to a policy, with derived checks built from stored enum ordinals
 * and date strings. deviceType and status hold ordinals of PolicyDeviceType and PolicyStatus, so
 * reordering those enums changes the meaning of stored rows; the default status 2 is inactive.
 * Dates are parsed again on every access.
 */
package com.daldevo.abstractionsutils.models

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Date
import app.device.DateUtils

open class UserAssociationObject(
    @PrimaryKey var _ID: Long = 0,
    var policyNumber: String = "",
    var startDate: String = "",
    var endDate: String = "",
    var status: Int = 2,
    var policyHolder: String = "",
    var isOwner: Boolean = false,
    var deviceType: Int = 0,
    var journeyRecordingEnabled: Boolean = false
) : RealmObject() {

    val isBeaconSensorPolicy: Boolean
        get() = deviceType == PolicyDeviceType.BeaconSensor.ordinal

    val isBleSensorPolicy: Boolean
        get() = deviceType == PolicyDeviceType.BLESensor.ordinal

    val isJourneyRecordingPolicy: Boolean
        get() = isBeaconSensorPolicy || isBleSensorPolicy

    val isActivePolicy: Boolean
        get() = status == PolicyStatus.active.ordinal

    /**
     * The start is exclusive and the end inclusive: a date equal to startDate gives false, and one
     * equal to endDate gives true.
     */
    fun containsDate(date: Date): Boolean {
        return endDateAsDate >= date && startDateAsDate < date
    }

    val isActiveJourneyRecordingPolicy: Boolean
        get() = isActivePolicy && isJourneyRecordingPolicy

    val isActiveBleSensorPolicy: Boolean
        get() = isActivePolicy && isBleSensorPolicy

    val isActiveBeaconSensorPolicy: Boolean
        get() = isActivePolicy && isBeaconSensorPolicy

    val startDateAsDate: Date
        get() {
            return DateUtils.parseDate(startDate, "yyyy-MM-dd'T'HH:mm:ss.SSSXXX")
        }

    val endDateAsDate: Date
        get() {
            return DateUtils.parseDate(endDate, "yyyy-MM-dd'T'HH:mm:ss.SSSXXX")
        }

    override fun toString(): String =
        super.toString() + """Policy number: $policyNumber startDate: $startDate"""
}
