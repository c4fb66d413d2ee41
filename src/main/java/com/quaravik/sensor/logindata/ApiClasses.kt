/*
 * Defines the request and response models for the login and account API, along with a Gson
 * deserializer that turns one policy JSON object into a list of UserAssociation entries. The
 * deserializer creates one entry per element of the policy's policyPeriods array. It copies the
 * same policy-level values into every entry; only the start and end dates differ. PolicyWrapper
 * exposes a display name, an optional partner name and its policies through the UserData
 * interface.
 */
package com.quaravik.sensor.logindata

import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.daldevo.abstractionsutils.models.UserData
import java.lang.reflect.Type
import kotlinx.serialization.Serializable

@Serializable
class ApiClasses {
    @Serializable
    data class UserAssociation(var policyNumber: String,
                               var startDate: String,
                               var endDate: String,
                               var status: Int,
                               var policyHolder: String,
                               var isOwner: Boolean,
                               var policyDeviceType: Int,
                               var journeyRecordingEnabled: Boolean)

    /**
     * Register this deserializer for the List<UserAssociation> type so that Gson calls it instead
     * of mapping fields reflectively. Its input must be a JSON object, because asJsonObject throws
     * on any other element.
     */
    class UserAssociationDeserializer : JsonDeserializer<List<UserAssociation>> {
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
        ): List<UserAssociation> {
            val jsonObject = json.asJsonObject

            // Only absent keys fall back to "", 0 or false. An explicit JSON null comes back as a
            // JsonNull element, not a Kotlin null, so the elvis operator does not catch it and the
            // as* accessor throws.
            val policyNumber = jsonObject["policyNumber"]?.asString ?: ""
            val status = jsonObject["status"]?.asInt ?: 0
            val userFirstName = jsonObject["firstName"]?.asString ?: ""
            val userSurname = jsonObject["surname"]?.asString
            // A missing surname contributes nothing. For example, firstName "Ann" with no surname
            // gives "Ann " and trims to "Ann", and both names missing gives "".
            val userName =
                "${userFirstName} ${if (userSurname != null) userSurname else ""}".trim()
            // This is true only when customerNumber is present and equals 0, because an absent key
            // yields null, which is not equal to 0.
            val primaryUser = jsonObject["customerNumber"]?.asInt == 0

            val policyDeviceType = jsonObject["policyDeviceType"]?.asInt ?: 0
            val journeyRecordingEnabled = jsonObject["journeyRecordingEnabled"]?.asBoolean ?: false

            // If policyPeriods is absent, the loop never runs and an empty list is returned, so
            // the policy-level fields are dropped.
            val policyPeriods = jsonObject.getAsJsonArray("policyPeriods") ?: JsonArray()
            val userPolicies: MutableList<UserAssociation> = mutableListOf()
            // Each period must be a JSON object. A period without start or end keeps the
            // empty-string default for that date.
            for (ppj in policyPeriods) {
                val policyPeriodsJs = ppj.asJsonObject
                val policyStart = policyPeriodsJs["start"]?.asString ?: ""
                val policyEnd = policyPeriodsJs["end"]?.asString ?: ""
                userPolicies.add(
                    UserAssociation(
                        policyNumber,
                        policyStart,
                        policyEnd,
                        status,
                        userName,
                        primaryUser,
                        policyDeviceType,
                        journeyRecordingEnabled
                    )
                )
            }
            return userPolicies
        }
    }

    data class Policy(
        val policyNumber: String,
        val isOwner: Boolean
    )

    data class PolicyWrapper(
        override val displayName: String,
        val appPolicies: List<Policy>,
        override val partnerName: String?
    ) : UserData

    data class PasswordChangeRequest(
        val password: String,
        val existingPassword: String,
        val newPassword: String
    )

    data class CreateAccountRequest(
        val email: String,
        val password: String,
        val id: String,
        val name: String
    )

    data class AssociateAccountRequest(val invitation: String)

    data class InvitationDetails(
        val email: String,
        val id: String,
        val createdOn: String,
        val policyNumber: String,
        val firstName: String,
        val inviteUserId: String,
        val type: Int,
        val inviterDisplayName: String,
        val relationshipId: Int
    )

    data class EmailChangeRequest(val email: String)

    data class SensorActivatedRequest(
        val PolicyNumber: String,
        val DeviceId: Int
    )

    @Serializable
    data class RequestResetPasswordRequest(val email: String)

    @Serializable
    data class ResetPasswordRequest(val email: String, val password: String)

    @Serializable
    data class ResetRequestDetails(val email: String)
}
