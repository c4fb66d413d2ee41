/*
 * Wraps the user-association store behind the UserAssociationDataSource interface. Most methods
 * create a fresh RealmUserAssociationManager inside the call and pass its answer back unchanged,
 * so this class keeps no state between calls. The remaining methods build their answer from the
 * beacon-sensor and BLE-sensor checks, trying the beacon sensor first where an order applies.
 */
package com.quaravik.sensor.logindata

import com.quaravik.sensor.basedata.UserAssociationDataSource
import com.daldevo.abstractionsutils.models.UserAssociationObject
import java.util.Date

class UserAssociationDataSourceImpl:UserAssociationDataSource {

    /**
     * Returns the policy number of the active beacon sensor policy. If there is no such policy, or
     * its number is null, it asks a second manager for the active BLE sensor policy number. It
     * returns null when neither has one.
     */
    fun activeJourneyRecordingPolicyNumber(): String? {
        return RealmUserAssociationManager().myActiveBeaconSensorPolicy()?.policyNumber?:
        RealmUserAssociationManager().myActiveBleSensorPolicy()?.policyNumber
    }

    fun defaultPolicy():UserAssociationObject? {
        return RealmUserAssociationManager().defaultPolicy()
    }

    override fun deleteAllUsersAssociation() {
        RealmUserAssociationManager().deleteAllUsersAssociation()
    }

    override fun firstElement(): Pair<String, Boolean>? {
        return RealmUserAssociationManager().firstElement()
    }

    override fun getNextPrimaryKey(): Long {
        // Reads the manager's nextPrimaryKey property; each call reads it from a new manager.
        return RealmUserAssociationManager().nextPrimaryKey
    }

    fun getStatusActive(policyNumber: String): Boolean {
        return RealmUserAssociationManager().getStatusActive(policyNumber)
    }

    override fun isActiveBeaconSensorPolicy(policyNumber: String): Boolean {
        return RealmUserAssociationManager().isActiveBeaconSensorPolicy(policyNumber)
    }

    override fun isActivePolicy(policyNumber: String): Boolean {
        return RealmUserAssociationManager().isActivePolicy(policyNumber)
    }

    override fun isBeaconSensorPolicy(policyNumber: String): Boolean {
        return RealmUserAssociationManager().isBeaconSensorPolicy(policyNumber)
    }

    override fun isBleSensorPolicy(policyNumber: String): Boolean {
        return RealmUserAssociationManager().isBleSensorPolicy(policyNumber)
    }

    /**
     * True when the policy is either a BLE or a beacon sensor policy. Because of short-circuiting,
     * the beacon lookup runs only when the BLE check is false. Each check opens its own manager.
     */
    override fun isJourneyRecordingPolicy(policyNumber: String) : Boolean {
        return isBleSensorPolicy(policyNumber) || isBeaconSensorPolicy(policyNumber)
    }

    override fun isOwnActiveJourneyRecordingPolicy(policyNumber: String): Boolean {
        return RealmUserAssociationManager().isOwnActiveJourneyRecordingPolicy(policyNumber)
    }

    override fun isPolicyEndDateBefore(policyNumber: String, date: Date): Boolean {
        return RealmUserAssociationManager().isPolicyEndDateBefore(policyNumber, date)
    }

    fun isPolicyOwner(policyNumber: String): Boolean {
        return RealmUserAssociationManager().isPolicyOwner(policyNumber)
    }

    override fun ownsActiveBeaconSensorPolicy(): Boolean {
        return RealmUserAssociationManager().ownsActiveBeaconSensorPolicy()
    }

    override fun ownsActiveBleSensorPolicy(): Boolean {
        return RealmUserAssociationManager().ownsActiveBleSensorPolicy()
    }

    /**
     * Checks beacon ownership first and falls back to BLE only when that is false. This method is
     * not part of the interface overrides, so callers need this concrete type to use it.
     */
    fun ownsActiveJourneyRecordingPolicy() : Boolean {
        return ownsActiveBeaconSensorPolicy() || ownsActiveBleSensorPolicy()
    }

    override fun ownsActiveOBDPolicy(): Boolean {
        return RealmUserAssociationManager().ownsActiveOBDPolicy()
    }

    override fun policy(policyNumber: String): UserAssociationObject? {
        return RealmUserAssociationManager().userAssociation(policyNumber)
    }

    /**
     * Passes both the policy number and midtermDate straight to userAssociationWithDate and
     * returns whatever it finds, or null.
     */
    override fun policyWithDate(policyNumber: String, midtermDate: Date): UserAssociationObject? {
        return RealmUserAssociationManager().userAssociationWithDate(policyNumber, midtermDate)
    }

    override fun printCOUNTUserAssociationList() {
        RealmUserAssociationManager().printCOUNTallUsersAssociation()
    }

    override fun updateOrAddUserAssociations(userAssociations: List<UserAssociationObject>) {
        RealmUserAssociationManager().updateOrAddUserAssociations(userAssociations)
    }

    override fun updateUserAssociations(userAssociations: List<UserAssociationObject>) {
        RealmUserAssociationManager().updateUserAssociations(userAssociations)
    }

}
