/*
 * Holds a policy record as a Realm object whose dates are stored as ISO strings, while callers can
 * work with those dates as GregorianCalendar values. The secondary constructor turns calendars
 * into strings with toIsoString. copy reads the stored strings back with toGregorianCalendar and
 * then calls that constructor, so each copy sends its dates from string to calendar and back to
 * string. A copy keeps the same policyPeriods list object unless a new one is passed in.
 */
package com.quaravik.sensor.basedata.model

import com.quaravik.sensor.basedata.BaseData
import com.quaravik.sensor.basedata.toGregorianCalendar
import com.quaravik.sensor.basedata.toIsoString
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.GregorianCalendar

/**
 * Every parameter has a default, which gives Kotlin the no-argument constructor that Realm needs
 * to create objects. policyNumber is the primary key, and lastUpdate implements the BaseData
 * property.
 */
open class Policy(
        @PrimaryKey var policyNumber: String= "",
        var firstName: String= "",
        var surname: String= "",
        var policyStartDate: String = "",
        var policyPeriods: RealmList<RealmObject> = RealmList(),
        override var lastUpdate: String = "",
        var deviceLastSeen: String? = null,
        var deviceId: Long = -1,
        var policyDeviceType: Int? = null
        ) : RealmObject(), BaseData
{
    // Takes both dates as calendars and stores them in ISO string form; all other fields pass
    // through unchanged.
    constructor(policyNumber: String,
                firstName: String,
                surname:String,
                policyStartDate: GregorianCalendar,
                policyPeriods: RealmList<RealmObject>,
                lastUpdate:  GregorianCalendar,
                deviceLastSeen: String?,
                deviceId: Long,
                policyDeviceType: Int?): this(policyNumber,
            firstName,
            surname,
            policyStartDate.toIsoString(),
            policyPeriods,
            lastUpdate.toIsoString(),
            deviceLastSeen,
            deviceId,
            policyDeviceType)

    // Copies this policy, taking the dates as calendars rather than ISO strings
    fun copy(policyNumber: String = this.policyNumber,
             firstName: String = this.firstName,
             surname: String = this.surname,
             policyStartDate: GregorianCalendar = this.policyStartDate.toGregorianCalendar(),
             policyPeriods: RealmList<RealmObject> = this.policyPeriods,
             lastUpdate: GregorianCalendar = this.lastUpdate.toGregorianCalendar(),
             deviceLastSeen: String? = this.deviceLastSeen,
             deviceId: Long = this.deviceId,
             policyDeviceType: Int? = this.policyDeviceType): Policy =
        Policy(policyNumber,
            firstName,
            surname,
            policyStartDate,
            policyPeriods,
            lastUpdate,
            deviceLastSeen,
            deviceId,
            policyDeviceType)
}
