/*
 * Stores vehicle details as a Realm object keyed by policyNumber. copy builds a changed instance
 * from the current fields. toString lists every field for logging.
 */
package com.quaravik.sensor.basedata.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class Vehicle(
    var registrationNumber: String = "",
    @PrimaryKey var policyNumber: String = "",
    var carMake: String = "",
    var carModel: String = "",
    var yearOfRegistration: Int? = null)
    :RealmObject() {

    /**
     * Any field left out keeps its current value. The result is a new object built through the
     * constructor.
     */
    fun copy(
        registrationNumber: String = this.registrationNumber,
        policyNumber: String = this.policyNumber,
        carMake: String = this.carMake,
        carModel: String = this.carModel,
        yearOfRegistration: Int? = this.yearOfRegistration
    ): Vehicle {
        return Vehicle(registrationNumber, policyNumber, carMake, carModel, yearOfRegistration)
    }

    override fun toString(): String {
        return "Vehicle object: policyNumber:$policyNumber , registrationNumber : $registrationNumber , carMake: $carMake , carModel: $carModel , yearOfRegistration: $yearOfRegistration"
    }
}
