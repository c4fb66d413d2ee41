/*
 * Reports which kinds of active policy the user owns, and checks a given policy number for journey
 * recording and for ownership.
 */
package com.daldevo.abstractionsutils.models

interface UserPolicyOwnership {
    val ownsActiveJourneyRecordingPolicy: Boolean
    val ownsActiveBleSensorPolicy: Boolean
    val ownsActiveBeaconSensorPolicy: Boolean
    val ownsActiveOBDPolicy: Boolean
    fun isJourneyRecordingPolicy(policyNumber: String): Boolean
    fun isOwnActiveJourneyRecordingPolicy(policyNumber: String): Boolean
}
