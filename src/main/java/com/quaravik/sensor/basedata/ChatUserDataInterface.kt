/*
 * Declares the user fields that chat code reads. ChatUserData implements it.
 */
package com.quaravik.sensor.basedata

interface ChatUserDataInterface {
    val licenseId:String
    val email:String
    val name:String
    val groupId:String
    fun isOwner():String
    val partnerName:String
    val environmentType:String
    val otherData:HashMap<String,String>
}
