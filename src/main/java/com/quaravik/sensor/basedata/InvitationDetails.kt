/*
 * Immutable value holder pairing an invitee's email and first name with a policy number.
 */
package com.quaravik.sensor.basedata

data class InvitationDetails(
    val email: String,
    val firstName: String,
    val policyNumber: String
)
