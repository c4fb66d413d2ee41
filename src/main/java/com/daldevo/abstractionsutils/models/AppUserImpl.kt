/*
 * Plain AppUser holder whose parameter order differs from the interface, so name the arguments to
 * avoid swapping beaconId and deviceId.
 */
package com.daldevo.abstractionsutils.models

class AppUserImpl(
    override val sensorPolicyNumber: String?,
    override val email: String,
    override val policyNumber: String?,
    override val name: String,
    override val partnerName: String,
    override val beaconId: Int,
    override val deviceId: Int
) : AppUser
