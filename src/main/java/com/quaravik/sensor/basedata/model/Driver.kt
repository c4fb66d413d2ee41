/*
 * Models a driver as a Realm object keyed by email, with type and status held as strings so that
 * enum values are stored by their names.
 */
package com.quaravik.sensor.basedata.model

import com.quaravik.sensor.basedata.BaseData
import com.quaravik.sensor.basedata.DriverStatus
import com.quaravik.sensor.basedata.DriverTypes
import com.quaravik.sensor.basedata.toIsoString
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.GregorianCalendar

open class Driver(
        var name: String = "",
        @PrimaryKey var email: String = "",
        var type: String = "NamedKid",
        var status: String = "UNINVITED",
        override open var lastUpdate: String = GregorianCalendar().toIsoString()) : RealmObject(), BaseData {

    /**
     * Passes no lastUpdate, so the driver is stamped with the current time.
     */
    constructor(name: String, email: String, type: DriverTypes, status: DriverStatus) : this(name, email, type.name, status.name)

    /**
     * Keeps the old lastUpdate unless one is passed, so a copy does not refresh the timestamp.
     */
    fun copy(name: String = this.name,
             email: String = this.email,
             type: String = this.type,
             status: String = this.status,
             lastUpdate: String = this.lastUpdate): Driver = Driver(name, email, type, status, lastUpdate)
}
