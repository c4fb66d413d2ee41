/*
 * Holds the user details handed to chat as plain constructor values, implementing
 * ChatUserDataInterface.
 */
package com.quaravik.sensor.basedata

class ChatUserData(
    override val licenseId: String,
    override val email: String,
    override var name: String,
    override val groupId: String,
    private val isOwner: String,
    override val partnerName: String,
    override val environmentType: String,
    override var otherData: HashMap<String, String>
)  :ChatUserDataInterface{
    /**
     * The private isOwner string is exposed only through this method, because the interface
     * declares isOwner as a function.
     */
    override fun isOwner(): String = isOwner
}
