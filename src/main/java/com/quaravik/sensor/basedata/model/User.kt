/*
 * Stores the signed-in user in Realm, with email as the primary key. There are helpers to insert
 * the user, refresh display fields from UserData, and change the email and auth inside a single
 * transaction.
 */
package com.quaravik.sensor.basedata.model

import com.daldevo.abstractionsutils.models.UserData
import io.realm.Realm
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class User (
    var name: String = "",
    @PrimaryKey var email: String = "",
    var policyNumber: String = "",
    var auth: String = "",
    var partnerName: String = ""

) : RealmObject() {

    fun saveIn(realm: Realm) {
        realm.executeTransaction {
            // copyToRealm inserts only. It does not update an existing record with the same email
            // the way updateFrom's copyToRealmOrUpdate does.
            it.copyToRealm(this)
        }
    }

    fun updateFrom(realm: Realm, userData: UserData) {
        realm.executeTransaction {
            // A null partnerName in userData keeps the stored value. The name is always
            // overwritten.
            userData.partnerName?.let {
                partnerName = it
            }
            name = userData.displayName
            it.copyToRealmOrUpdate(this)
        }
    }

    companion object {
        fun updateUserCredentials(
            realm: Realm,
            user: User,
            emailAddress: String,
            auth: String?,
        ) {

            // A managed user is copied out of the realm before being changed.
            (if (user.isManaged) realm.copyFromRealm(user) else user).run {
                realm.executeTransaction {
                    email = emailAddress
                    auth?.let { authData -> this.auth = authData }

                    // email is the primary key, so a new address makes insertOrUpdate write a new
                    // record. The old record is left behind unless it is removed below.
                    it.insertOrUpdate(this)

                    // The original managed record is deleted in the same block, after insertOrUpdate receives
                    // the changed copy.
                    if (user.isManaged && user.email != emailAddress) {
                        user.deleteFromRealm()
                    }
                }
            }
        }
    }
}
