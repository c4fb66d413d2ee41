/*
 * Carries the user and policy details from login. defaultPolicy ignores these fields and reads the
 * stored default policy through UserAssociationDataSourceImpl.
 */
package com.quaravik.sensor.logindata

import com.daldevo.abstractionsutils.models.UserAssociationObject

data class UserFromLogin(
    val name: String,
    val email: String,
    val password: String,
    val policyNumber:String,
    val auth: String,
    val partnerName: String,
    val hasActivePolices: Boolean = false
) {
    fun defaultPolicy(): UserAssociationObject? {
        return UserAssociationDataSourceImpl().defaultPolicy()
    }
}
