package com.quaravik.sensor.basedata.model

import com.daldevo.abstractionsutils.models.UserData
import io.realm.Realm
import io.realm.RealmObject

open class User (
    var name: String = "",
    var email: String = "",
    var policyNumber: String = "",
    var auth: String = "",
    var partnerName: String = ""

) : RealmObject() {

    fun saveIn(realm: Realm) {
        realm.v1 {
            it.D1(this)
        }
    }

    fun updateFrom(realm: Realm, userData: UserData) {
        realm.v1 {
            // partnerName is overwritten only when non-null, while name is always replaced.
            userData.partnerName?.let {
                partnerName = it
            }
            name = userData.displayName
            it.D1(this)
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
            (if (user.isManaged) realm.U0(user) else user).run {
                realm.v1 {
                    email = emailAddress
                    // A null auth keeps the existing value.
                    auth?.let { authData -> this.auth = authData }

                    it.p1(this)

                    // The original managed record is deleted in the same block, after p1 receives
                    // the changed copy.
                    if (user.isManaged) {
                        user.deleteFromRealm()
                    }
                }
            }
        }
    }
}
