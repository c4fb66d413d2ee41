/*
 * Read-only user profile; only the two policy numbers may be null.
 */
package com.daldevo.abstractionsutils.models

interface AppUser {
    val email:String
    val sensorPolicyNumber: String?
    val policyNumber:String?
    val name:String
    val partnerName:String
    val deviceId: Int
    val beaconId: Int
}
