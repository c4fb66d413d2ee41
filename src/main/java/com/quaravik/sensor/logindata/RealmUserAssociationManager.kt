/*
 * Reads and replaces the locally stored user-to-policy associations through a single Realm
 * instance taken at construction. Queries go through userAssociationsWhere, which filters by
 * active status, ownership and device type (stored as enum ordinals) and sorts the newest start
 * date first; defaultPolicy walks a fixed fallback order over these queries. Per-policy checks
 * look up rows by policy number, some using only the first match and some using any match. The two
 * update methods replace every row in one transaction and then close the instance, so they must be
 * the last call made on a given manager.
 */
package com.quaravik.sensor.logindata

import app.device.DateUtils
import com.daldevo.abstractionsutils.models.PolicyDeviceType
import com.daldevo.abstractionsutils.models.PolicyStatus
import com.daldevo.abstractionsutils.models.UserAssociationObject
import com.daldevo.abstractionsutils.models.UserAssociationRealmModule
import io.realm.Realm
import io.realm.RealmQuery
import io.realm.RealmResults
import io.realm.Sort
import logging.AppLogger
import java.util.Date

class RealmUserAssociationManager {
    /**
     * Every query and write in the class uses this field, and nothing reassigns it.
     */
    private var realmInstance: Realm = UserAssociationRealmModule.realmInstance

    val nextPrimaryKey: Long
        get() = getNextPrimaryKey(realmInstance)


    /**
     * Returns the highest stored _ID plus one, or 1 for an empty table because Realm's max is null
     * then; for example, a maximum of 7 gives 8.
     */
    private fun getNextPrimaryKey(realm: Realm): Long {
        val maxId = realm.where(UserAssociationObject::class.java).max("_ID")?.toLong()
        return maxId?.plus(1) ?: 1
    }

    private fun allUserAssociations(policyNumber: String): RealmResults<UserAssociationObject> {
        return realmInstance.where(UserAssociationObject::class.java)
            .equalTo("policyNumber", policyNumber)
            .findAll()
    }

    /**
     * Narrows the query by device type, stored as the enum ordinal: equal when lookForDevice is
     * true, not equal when it is false. Reordering PolicyDeviceType would change which stored rows
     * match.
     */
    private fun getUserAssociationForDevice(
        userAssociationList: RealmQuery<UserAssociationObject>,
        deviceType: PolicyDeviceType,
        lookForDevice: Boolean
    ): RealmQuery<UserAssociationObject> {
        return if (lookForDevice) {
            userAssociationList.equalTo(
                "deviceType",
                deviceType.ordinal
            )
        } else {
            userAssociationList.notEqualTo(
                "deviceType",
                deviceType.ordinal
            )
        }
    }


    /**
     * Returns the matching association with the newest startDate, or null when none match.
     */
    private fun mostRecentPolicyWhere(
        isActive: Boolean,
        isOwner: Boolean,
        isBeaconSensorPolicy: Boolean? = null,
        isBleSensorPolicy: Boolean? = null,
        isOBDPolicy: Boolean? = null
    ): UserAssociationObject? {
        return userAssociationsWhere(
            isActive,
            isOwner,
            isBeaconSensorPolicy,
            isBleSensorPolicy,
            isOBDPolicy
        ).firstOrNull()
    }

    /**
     * The status filter always applies: the active ordinal, or any other status when isActive is
     * false. isOwner adds a filter only when true, so false means owners and non-owners alike. A
     * null device flag skips that filter; true requires that device type and false excludes it.
     * Results are sorted by startDate, newest first.
     */
    private fun userAssociationsWhere(
        isActive: Boolean,
        isOwner: Boolean,
        isBeaconSensorPolicy: Boolean? = null,
        isBleSensorPolicy: Boolean? = null,
        isOBDPolicy: Boolean? = null
    ): RealmResults<UserAssociationObject> {
        var userAssociations: RealmQuery<UserAssociationObject>
        val policyStatusOrdinal = PolicyStatus.active.ordinal
        userAssociations = if (isActive) {
            realmInstance.where(UserAssociationObject::class.java)
                .equalTo("status", policyStatusOrdinal)
        } else {
            realmInstance.where(UserAssociationObject::class.java).notEqualTo(
                "status",
                policyStatusOrdinal
            )
        }

        if (isOwner) {
            userAssociations = userAssociations.equalTo("isOwner", true)
        }

        if (isBeaconSensorPolicy != null) {
            userAssociations =
                getUserAssociationForDevice(
                    userAssociations,
                    PolicyDeviceType.BeaconSensor,
                    isBeaconSensorPolicy
                )
        }

        if (isBleSensorPolicy != null) {
            userAssociations =
                getUserAssociationForDevice(
                    userAssociations,
                    PolicyDeviceType.BLESensor,
                    isBleSensorPolicy
                )
        }

        if (isOBDPolicy != null) {
            userAssociations =
                getUserAssociationForDevice(userAssociations, PolicyDeviceType.OBD, isOBDPolicy)
        }

        return userAssociations.sort("startDate", Sort.DESCENDING).findAll()
    }

    // Prefers the user's own active sensor policies, then falls back by activity and ownership.
    fun defaultPolicy(): UserAssociationObject? {
        // Fallback order: own active beacon policy, own active BLE policy, own active policy of
        // any type, then any active policy, then own inactive policy, then any inactive policy.
        // Because isOwner=false does not filter, the later broad steps could match owned rows, but
        // the owned step before each has already found none.
        var _defaultPolicy: UserAssociationObject?

        _defaultPolicy = myActiveBeaconSensorPolicy()
        if (_defaultPolicy == null) {
            _defaultPolicy = myActiveBleSensorPolicy()
        }
        if (_defaultPolicy == null) {
            _defaultPolicy = mostRecentPolicyWhere(isActive = true, isOwner = true)
            if (_defaultPolicy == null) {
                _defaultPolicy = mostRecentPolicyWhere(isActive = true, isOwner = false)
                if (_defaultPolicy == null) {
                    _defaultPolicy = mostRecentPolicyWhere(isActive = false, isOwner = true)
                    if (_defaultPolicy == null) {
                        _defaultPolicy = mostRecentPolicyWhere(isActive = false, isOwner = false)
                    }
                }
            }
        }
        // An empty policy number is only logged; the association is still returned.
        if (_defaultPolicy != null) {
            if (_defaultPolicy.policyNumber.isEmpty()) {
                AppLogger.warn("No policyNumber incorrect data in realm")
            }
        }
        return _defaultPolicy
    }


    fun deleteAllUsersAssociation() {
        // Deletes every stored association in one transaction; unlike the update methods, it
        // neither cancels the transaction on failure nor closes the instance.
        realmInstance.beginTransaction()
        realmInstance.where(UserAssociationObject::class.java)
            .findAll().deleteAllFromRealm()
        realmInstance.commitTransaction()
    }

    fun firstElement(): Pair<String, Boolean> {
        // Both values come from an unsorted findFirst, so they describe whichever row Realm yields
        // first. An empty table throws a NullPointerException from the !! operator.
        return Pair(
            realmInstance.where(UserAssociationObject::class.java).findFirst()!!.policyNumber,
            realmInstance.where(UserAssociationObject::class.java).findFirst()!!.isOwner
        )
    }

    /**
     * Checks only the first row with this policy number, and returns false when none exists.
     */
    fun getStatusActive(policyNumber: String): Boolean {
        val userAssociationQuery =
            realmInstance.where(UserAssociationObject::class.java)
                .equalTo("policyNumber", policyNumber)
                .findFirst()
        return if (userAssociationQuery == null) {
            false
        } else {
            userAssociationQuery.status == PolicyStatus.active.ordinal
        }
    }

    /**
     * Looks at every row with the policy number and returns true if any is an active beacon-sensor
     * policy, whereas isBeaconSensorPolicy reads only the first row.
     */
    fun isActiveBeaconSensorPolicy(policyNumber: String): Boolean {
        return allUserAssociations(policyNumber)
            .filter { it.isActiveBeaconSensorPolicy }
            .firstOrNull() != null
    }

    fun isActiveBleSensorPolicy(policyNumber: String): Boolean {
        return allUserAssociations(policyNumber).filter { it.isActiveBleSensorPolicy }
            .firstOrNull() != null
    }

    fun isActivePolicy(policyNumber: String): Boolean {
        // A missing policy counts as inactive.
        val userAssociation = this.userAssociation(policyNumber) ?: return false
        return userAssociation.isActivePolicy
    }

    fun isBeaconSensorPolicy(policyNumber: String): Boolean {
        val userAssociation = this.userAssociation(policyNumber) ?: return false
        return userAssociation.isBeaconSensorPolicy
    }

    fun isBleSensorPolicy(policyNumber: String): Boolean {
        val userAssociation = this.userAssociation(policyNumber) ?: return false
        return userAssociation.isBleSensorPolicy
    }

    /**
     * True when any row for the number is owned and is an active BLE or beacon sensor policy.
     */
    fun isOwnActiveJourneyRecordingPolicy(policyNumber: String): Boolean {
        return allUserAssociations(policyNumber)
            .filter { result -> result.isOwner && (result.isActiveBleSensorPolicy || result.isActiveBeaconSensorPolicy) }
            .firstOrNull() != null
    }

    fun isPolicyEndDateBefore(policyNumber: String, date: Date): Boolean {
        // A missing policy counts as already ended. The comparison is strict, so an end date equal
        // to date gives false.
        val userAssociation = this.userAssociation(policyNumber) ?: return true
        val endDate = DateUtils.parseDate(
            userAssociation.endDate,
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX"
        )
        return endDate < date
    }

    fun isPolicyOwner(policyNumber: String): Boolean {
        val userAssociation = this.userAssociation(policyNumber) ?: return false
        return userAssociation.isOwner
    }

    fun myActiveBeaconSensorPolicy(): UserAssociationObject? =
        mostRecentPolicyWhere(isActive = true, isOwner = true, isBeaconSensorPolicy = true)

    fun myActiveBleSensorPolicy(): UserAssociationObject? =
        mostRecentPolicyWhere(isActive = true, isOwner = true, isBleSensorPolicy = true)

    fun myActiveOBDPolicy(): UserAssociationObject? =
        mostRecentPolicyWhere(isActive = true, isOwner = true, isOBDPolicy = true)

    fun ownsActiveBeaconSensorPolicy(): Boolean = myActiveBeaconSensorPolicy() != null

    fun ownsActiveBleSensorPolicy(): Boolean = myActiveBleSensorPolicy() != null

    /**
     * Uses the journeyRecordingEnabled flag rather than the device type, so its answer can differ
     * from the beacon and BLE ownership checks for the same data.
     */
    fun ownsActiveJourneyRecordingPolicy(): Boolean {

        val result = realmInstance.where(UserAssociationObject::class.java)
            .equalTo("journeyRecordingEnabled", true).equalTo("isOwner", true)
            .equalTo("status", PolicyStatus.active.ordinal)
            .findFirst()
        return result != null
    }

    fun ownsActiveOBDPolicy(): Boolean = myActiveOBDPolicy() != null

    /**
     * Writes the result set's string form to standard output; nothing is counted or sent to the
     * logger.
     */
    fun printCOUNTallUsersAssociation() {
        val result = realmInstance.where(UserAssociationObject::class.java).findAll()
        print(result)
    }

    /**
     * Replaces rather than merges: all rows are deleted and the given list is copied in within one
     * transaction. A failure cancels the transaction, keeping the old rows, and rethrows. The
     * finally block closes the instance on success and failure alike.
     */
    fun updateOrAddUserAssociations(userAssociations: List<UserAssociationObject>) {
        try {
            realmInstance.beginTransaction()
            realmInstance.where(UserAssociationObject::class.java)
                .findAll().deleteAllFromRealm()
            for (userAssociation in userAssociations) {
                realmInstance.copyToRealm(userAssociation)
            }
            realmInstance.commitTransaction()
        } catch (e: Exception) {
            AppLogger.error("Error when updating user association")
            if (realmInstance.isInTransaction) {
                realmInstance.cancelTransaction()
            }
            throw e
        } finally {
            realmInstance.close()
        }
    }

    /**
     * Performs the same steps as updateOrAddUserAssociations, including closing the instance.
     */
    fun updateUserAssociations(userAssociations: List<UserAssociationObject>) {
        try {
            realmInstance.beginTransaction()
            realmInstance.where(UserAssociationObject::class.java)
                .findAll().deleteAllFromRealm()
            for (userAssociation in userAssociations) {
                realmInstance.copyToRealm(userAssociation)
            }
            realmInstance.commitTransaction()
        } catch (e: Exception) {
            AppLogger.error("Error when updating user association")
            if (realmInstance.isInTransaction) {
                realmInstance.cancelTransaction()
            }
            throw e
        } finally {
            realmInstance.close()
        }
    }

    fun userAssociation(policyNumber: String): UserAssociationObject? {
        // Returns the first row for the policy number in Realm's unsorted order, or null.
        return realmInstance.where(UserAssociationObject::class.java)
            .equalTo("policyNumber", policyNumber)
            .findFirst()
    }

    fun userAssociationWithDate(
        policyNumber: String,
        policyDate: Date
    ): UserAssociationObject? {
        // Returns the first row whose range holds policyDate, with the start exclusive and the end
        // inclusive: a date equal to a row's end matches, but one equal to its start does not.
        val associations = allUserAssociations(policyNumber)
        for (association in associations) {
            val assocStartDate = association.startDateAsDate
            val assocEndDate = association.endDateAsDate
            if (assocStartDate < policyDate && assocEndDate >= policyDate) {
                return association
            }
        }
        return userAssociation(policyNumber) // fall back on first association for the policy number
    }
}
