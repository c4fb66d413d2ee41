/*
 * Contract for querying and updating stored user-to-policy associations. Lookups by policy number
 * report whether a policy is active, journey-recording, BLE-sensor or beacon-sensor, and whether
 * its end date is before a given date. policy, policyWithDate and firstElement can return null.
 * Write methods update, add or delete all entries, and getNextPrimaryKey returns a key value.
 */
package com.quaravik.sensor.basedata

import com.daldevo.abstractionsutils.models.UserAssociationObject
import java.util.Date

interface UserAssociationDataSource {
    fun isOwnActiveJourneyRecordingPolicy(policyNumber: String): Boolean
    fun isJourneyRecordingPolicy(policyNumber: String): Boolean
    fun isActivePolicy(policyNumber: String): Boolean
    fun isPolicyEndDateBefore(policyNumber: String, date: Date): Boolean
    fun firstElement(): Pair<String, Boolean>?
    fun policy(policyNumber: String): UserAssociationObject?
    fun policyWithDate(policyNumber: String, midtermDate: Date): UserAssociationObject?
    fun ownsActiveBleSensorPolicy(): Boolean
    fun ownsActiveOBDPolicy(): Boolean
    fun ownsActiveBeaconSensorPolicy(): Boolean

    fun printCOUNTUserAssociationList()
    fun updateUserAssociations(updateObjects: List<UserAssociationObject>)
    fun updateOrAddUserAssociations(addObjects: List<UserAssociationObject>)
    fun getNextPrimaryKey(): Long
    fun deleteAllUsersAssociation()
    fun isBleSensorPolicy(policyNumber: String): Boolean
    fun isBeaconSensorPolicy(policyNumber: String): Boolean
    fun isActiveBeaconSensorPolicy(policyNumber: String): Boolean
}
