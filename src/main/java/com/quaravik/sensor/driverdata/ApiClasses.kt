/*
 * Gson serializes these property names unchanged, so they become the JSON keys.
 */
package com.quaravik.sensor.driverdata

class ApiClasses {
    data class SendInvitationRequest(
        val InvitedUserEmailAddress: String,
        val InvitingUserEmailAddress: String,
        val PolicyNumber: String
    )
}
