/*
 * Builds the user record that the mileage-quote chat receives from a policy, a mileage record and
 * a set of quote figures. extractMileageChatFields reads the quote figures from a Bundle into
 * MileageChatFields, which is then passed to the constructor. getUserChatData copies the identity
 * fields across and writes every number as text into the otherData map.
 */
package com.quaravik.sensor.basedata

import android.os.Bundle
import com.quaravik.sensor.basedata.model.MileageDisplay
import com.daldevo.abstractionsutils.models.UserAssociationObject

class BuildMileageQuoteChatUserData(
    val licenseId: String,
    val groupId: String,
    val email: String,
    val policy: UserAssociationObject,
    val partnerName: String,
    val environmentType: String,
    val mileage: MileageDisplay,
    val mileageChatFields: MileageChatFields
) {

    /**
     * Each call builds a new map and a new ChatUserData. Ownership is sent as the text form of
     * policy.isOwner, and each number as its toString() output, so a premium of 12.5 becomes
     * "12.5".
     */
    fun getUserChatData():ChatUserData{
        val realName = policy.policyHolder
        val isOwner = policy.isOwner.toString()
        val mileageDrivenString = mileage.actualMileage.toString()
        val policyNumber = mileage.policyNumber
        //other data
        val data = hashMapOf<String,String>(
            "milesDriven" to mileageDrivenString,
            "policyNumber" to policyNumber,
            "enteredMileage" to mileageChatFields.enteredMileage.toString(),
            "premium" to mileageChatFields.premium.toString(),
            "fee" to mileageChatFields.fee.toString(),
            "totalPrice" to mileageChatFields.totalPrice.toString(),
            "daysLeftInPolicy" to mileageChatFields.daysLeftInPolicy.toString()
        )

        return ChatUserData(
            licenseId = licenseId,
            email = email,
            name = realName,
            groupId = groupId,
            isOwner = isOwner,
            partnerName = partnerName,
            environmentType = environmentType,
            otherData = data
        )
    }
    data class MileageChatFields(
        val enteredMileage: Int,
        val premium: Double,
        val fee: Double,
        val totalPrice: Double,
        val daysLeftInPolicy: Long
    )
    companion object{
        private fun createMileageChatFields(
            enteredMileage: Int,
            premium: Double,
            fee: Double,
            totalPrice: Double,
            daysLeftInPolicy: Long
        ): MileageChatFields {
            return MileageChatFields(enteredMileage, premium, fee, totalPrice, daysLeftInPolicy)
        }
        /**
         * A key missing from a non-null Bundle reads as its zero default, so an empty Bundle gives
         * all-zero fields. A null bundle leaves every value null, and the !! below then throws
         * NullPointerException.
         */
        fun extractMileageChatFields(bundle: Bundle?): MileageChatFields {
            val enteredMileage = bundle?.getInt("enteredMileage", 0)
            val premium = bundle?.getDouble("premium", 0.0)
            val fee = bundle?.getDouble("fee", 0.0)
            val totalPrice = bundle?.getDouble("totalPrice", 0.0)
            val daysLeftInPolicy = bundle?.getLong("daysLeftInPolicy", 0)

            return createMileageChatFields(
                enteredMileage!!,
                premium!!,
                fee!!,
                totalPrice!!,
                daysLeftInPolicy!!
            )
        }
    }
}
