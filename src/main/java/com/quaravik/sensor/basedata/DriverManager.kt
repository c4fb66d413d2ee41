/*
 * Declares driver operations: listing drivers as an Rx Observable or as a directly returned list,
 * sending an invitation, and marking a driver as invited.
 */
package com.quaravik.sensor.basedata

import com.quaravik.sensor.basedata.model.Driver
import io.reactivex.Observable
import io.reactivex.Single

interface DriverManager {
    fun getAllDrivers(): Observable<List<Driver>>
    fun getAllDriversCoroutine(): List<Driver>
    fun sendInvitation(
        email: String,
        policyholderEmail: String,
        policyNumber: String
    ): Single<Int>
    fun markDriverAsInvited(email:String):Single<Boolean>
}
