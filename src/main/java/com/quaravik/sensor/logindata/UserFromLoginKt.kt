/*
 * Maps a UserFromLogin to the stored User model, leaving out password and hasActivePolices.
 */
@file:JvmName("UserFromLoginKt")

package com.quaravik.sensor.logindata

import com.quaravik.sensor.basedata.model.User

fun UserFromLogin.toRealmObject(): User {
    return User(name, email, policyNumber, auth, partnerName)
}
