/*
 * Combines a policy, its mileage display and a set of no-quote fields into ChatUserData. Identity
 * fields go in as direct arguments, and everything mileage-related goes into a map of string
 * attributes. The companion builds the no-quote fields either from a Bundle, using the same keys
 * as that map, or from plain values.
 */
package com.quaravik.sensor.basedata

import android.os.Bundle
import com.quaravik.sensor.basedata.model.MileageDisplay
import com.daldevo.abstractionsutils.models.UserAssociationObject

/**
 * Can use these to build the ChatUserData needed to send messages to the chat platform.
 */
class BuildMileageNoQuoteChatUserData(
    val licenseId: String,
    val groupId: String,
    val email: String,
    val policy: UserAssociationObject,
    val partnerName: String,
    val environmentType: String,
    val mileage: MileageDisplay,
    val mileageNoQuoteChatFields: MileageNoQuoteChatFields
) {

    fun getUserChatData(): ChatUserData {
        val fullName = policy.policyHolder
        val isOwnerString = policy.isOwner.toString()
        val actualMileage = mileage.actualMileage.toString()
        val policyNumber = mileage.policyNumber

        // Each value is stored as text; a null recommendedMileage would be written as the string
        // null by toString.
        val map = hashMapOf(
            "milesDriven" to actualMileage,
            "policyNumber" to policyNumber,
            "recommendedMiles" to mileageNoQuoteChatFields.recommendedMileage.toString(),
            "noQuoteReason" to mileageNoQuoteChatFields.noQuoteReason,
            "daysLeftInPolicy" to mileageNoQuoteChatFields.daysLeftInPolicy.toString()
        )

        // The key is left out only when the value is 0; for example, 1200 adds "1200" and 0 adds
        // nothing.
        if (mileageNoQuoteChatFields.enteredMileage != 0) {
            map["enteredMileage"] = mileageNoQuoteChatFields.enteredMileage.toString()
        }

        return ChatUserData(
            licenseId,
            email,
            fullName,
            groupId,
            isOwnerString,
            partnerName,
            environmentType,
            map
        )
    }

    companion object {
        /**
         * Missing keys fall back to 0, empty text and 0L, and the keys match the map keys used in
         * getUserChatData.
         */
        fun extractMileageNoQuoteChatFields(bundle: Bundle?): MileageNoQuoteChatFields {
            return createMileageNoQuoteChatFields(
                bundle?.getInt("recommendedMiles", 0)!!,
                bundle?.getString("noQuoteReason", "")!!,
                bundle?.getInt("enteredMileage", 0)!!,
                bundle?.getLong("daysLeftInPolicy", 0L)!!,
            )
        }

        fun createMileageNoQuoteChatFields(
            recommendedMileage: Int,
            noQuoteReason: String,
            enteredMileage: Int,
            daysLeftInPolicy: Long
        ): MileageNoQuoteChatFields {
            return MileageNoQuoteChatFields(
                recommendedMileage,
                noQuoteReason,
                enteredMileage,
                daysLeftInPolicy
            )
        }
    }

    /**
     * recommendedMileage and enteredMileage are nullable here, although the companion only
     * supplies non-null Ints.
     */
    data class MileageNoQuoteChatFields(
        val recommendedMileage: Int?,
        val noQuoteReason: String,
        val enteredMileage: Int?,
        val daysLeftInPolicy: Long
    )
}
