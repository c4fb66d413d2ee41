package com.quaravik.sensor.basedata.model

import com.quaravik.sensor.basedata.BaseData
import com.quaravik.sensor.basedata.MessageCategory
import com.quaravik.sensor.basedata.MessageSeverityLevel
import com.quaravik.sensor.basedata.toIsoString
import io.realm.RealmObject
import io.realm.RealmResults
import java.util.GregorianCalendar

//@formatter:off
open class Message(
        var category: String = "SMARTPHONE",
        var severityLevel: String = "NOT_APPLICABLE",
        var messageText: String = "",
        var id: Int = 0,
        var isHeatmapAvailable: Boolean = false,
        open override var lastUpdate: String = "",
        val cycle: RealmResults<Cycle>? = null) : RealmObject(), BaseData {
    //@formatter:on
    constructor(category: MessageCategory,
                severityLevel: MessageSeverityLevel,
                messageText: String,
                id: Int,
                isHeatmapAvailable: Boolean,
                lastUpdate: GregorianCalendar) : this(category.name,
            severityLevel.name,
            messageText,
            id,
            isHeatmapAvailable,
            lastUpdate.toIsoString())

    // The copy keeps the current cycle.
    fun copy(category: String = this.category,
             severityLevel: String = this.severityLevel,
             messageText: String = this.messageText,
             id: Int = this.id,
             isHeatmapAvailable: Boolean = this.isHeatmapAvailable,
             lastUpdate: String = this.lastUpdate): Message = Message(category,
            severityLevel,
            messageText,
            id,
            isHeatmapAvailable,
            lastUpdate,
            cycle)
}
