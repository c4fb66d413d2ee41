/*
 * Holds one distracted-driving record as a Realm object: a category name, a duration and a
 * last-update string, plus an optional list of messages. The secondary constructor stores an enum
 * category by its name.
 */
package com.quaravik.sensor.basedata.model

import com.quaravik.sensor.basedata.BaseData
import com.quaravik.sensor.basedata.DistractedDrivingMessageCategory
import io.realm.RealmList
import io.realm.RealmObject

/**
 * Giving every parameter a default also gives Kotlin a no-argument constructor, which Realm needs
 * to build instances.
 */
open class MessageDistractedDriving (
     var type: String = "TYPING",
     var duration: Long = 0,
     override var lastUpdate: String = "",
     var message: RealmList<Message>? = null
) : RealmObject(), BaseData
{
    constructor(type: DistractedDrivingMessageCategory, duration: Long, lastUpdate: String)
            :this(type= type.name, duration = duration, lastUpdate = lastUpdate, message = null )

    // The message list is not carried over to the copy
    fun copy(
        type: String = this.type,
        duration: Long = this.duration,
        lastUpdate: String = this.lastUpdate
    ): MessageDistractedDriving = MessageDistractedDriving(type, duration, lastUpdate)
}
