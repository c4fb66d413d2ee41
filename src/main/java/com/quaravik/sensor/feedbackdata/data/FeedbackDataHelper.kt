/*
 * Converts a feedback API response into stored model objects, from the policy down to its single
 * messages. toRealmPolicyObject is the entry point: it maps each policy period, each period maps
 * its review periods, each review period maps its cycles, and each cycle maps its messages and
 * distracted-driving messages. The several toRealmObjectArray overloads are picked by the array's
 * element type. Every timestamp string passes through toGregorianCalendarNoMillis. Every
 * lastUpdated or ts field is set to the device's current time, not to a time from the response.
 */
package com.quaravik.sensor.feedbackdata.data

import com.quaravik.sensor.basedata.DistractedDrivingMessageCategory
import com.quaravik.sensor.basedata.MessageCategory
import com.quaravik.sensor.basedata.MessageSeverityLevel
import com.quaravik.sensor.basedata.model.Cycle
import com.quaravik.sensor.basedata.model.Message
import com.quaravik.sensor.basedata.model.MessageDistractedDriving
import com.quaravik.sensor.basedata.model.Policy
import com.quaravik.sensor.basedata.model.PolicyPeriod
import com.quaravik.sensor.basedata.model.ReviewPeriod
import com.quaravik.sensor.basedata.toIsoString
import com.quaravik.sensor.feedbackdata.ApiClasses
import app.device.AppConfig
import domain.ActivityPermissionInput
import io.realm.RealmList
import logging.AppLogger
import mathutils.MathUtils
import java.text.SimpleDateFormat
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone
import kotlin.math.ceil
import kotlin.math.floor

/**
 * The 'Z' is quoted, so it is matched as a literal letter and never read as an offset; the parser
 * therefore sets UTC itself.
 */
const val ALT_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'"

/**
 * Compares upper-cased text, so "harsh cornering" matches "HARSH CORNERING"; any unknown category
 * falls back to SPEED.
 */
fun String.parseMessageCategory(): MessageCategory {
    val category = this.toUpperCase(Locale.ROOT)
    return when (category) {
        "STRIKE" -> MessageCategory.STRIKE
        "SPEED" -> MessageCategory.SPEED
        "BRAKING" -> MessageCategory.BRAKING
        "HARSH CORNERING" -> MessageCategory.CORNERING
        "WARNING" -> MessageCategory.WARNING
        "ACCELERATING" -> MessageCategory.ACCELERATION
        else -> {
            MessageCategory.SPEED
        }
    }

}

// An "RP" adjustment is a reduction, so its amount is negated
private fun getPriceChange(amount: Double?, type: String?): Int? {
    // Returns null when either the amount or the type is missing, so callers can tell "no
    // adjustment" apart from a zero adjustment.
    return if (amount != null && type != null) {
        if (type == "RP") {
            // For example, an amount of 12.7 with type "RP" gives 12, then -12.
            floor(amount).toInt() * -1
        } else {
            // For any other type the amount rounds up, so 12.2 gives 13.
            ceil(amount).toInt()
        }
    } else null
}

/**
 * The two branches differ only in score: a lone warning gives -1, while a missing score otherwise
 * gives 0.
 */
fun parseCycleObject(apiCycle: ApiClasses.Cycle, messages: RealmList<Message>): Cycle {
    // A cycle holding a single warning message carries no behaviour score
    return if (messages.size == 1 && messages[0]?.category == "WARNING") {
        Cycle(
            policyActionMessages = messages,
            distractedDrivingMessages = apiCycle.distractedDrivingMessages.toRealmObjectArray(),
            score = -1,
            adjustmentDeltaCurrency = getPriceChange(
                apiCycle.adjustment?.adjustmentAmount,
                apiCycle.adjustment?.adjustmentType
            ) ?: 0,
            milesDriven = MathUtils.roundToInt(apiCycle.milesDriven),
            from = apiCycle.from.toGregorianCalendarNoMillis(),
            to = apiCycle.to.toGregorianCalendarNoMillis(),
            eventDate = apiCycle.released.toGregorianCalendarNoMillis(),
            lastUpdated = GregorianCalendar()
        )
    } else {
        // A missing score is logged with the whole API cycle and stored as 0.
        val behaviourScore: Int = apiCycle.score?.behaviourScore ?: run {
            AppLogger.logMessage("apiCycle: $apiCycle")
            0
        }
        Cycle(
            policyActionMessages = messages,
            distractedDrivingMessages = apiCycle.distractedDrivingMessages.toRealmObjectArray(),
            score = behaviourScore,
            adjustmentDeltaCurrency = getPriceChange(
                apiCycle.adjustment?.adjustmentAmount,
                apiCycle.adjustment?.adjustmentType
            ) ?: 0,
            milesDriven = MathUtils.roundToInt(apiCycle.milesDriven),
            from = apiCycle.from.toGregorianCalendarNoMillis(),
            to = apiCycle.to.toGregorianCalendarNoMillis(),
            eventDate = apiCycle.released.toGregorianCalendarNoMillis(),
            lastUpdated = GregorianCalendar()
        )
    }
}

/**
 * This overload maps cycle messages; ts is stamped with the parse time.
 */
fun Array<ApiClasses.Message>.toRealmObjectArray() =
    this.map { apiMessage ->
        val id = apiMessage.id
        Message(
            category = apiMessage.category.parseMessageCategory(),
            categoryLevel = apiMessage.categoryLevel.toMessageSeverityLevel(),
            value = apiMessage.value,
            messageid = id,
            heatmapAvailable = apiMessage.isHeatmapAvailable,
            ts = GregorianCalendar()
        )
    }.toTypedArray()


/**
 * A fresh formatter is built per call because SimpleDateFormat keeps parsing state. A string that
 * does not match ALT_DATE_FORMAT makes parse throw, so any fractional seconds must be absent from
 * the input.
 */
fun String.toGregorianCalendarNoMillis(): GregorianCalendar {
    val dateTimeFormat = SimpleDateFormat(ALT_DATE_FORMAT, AppConfig.locale)
    dateTimeFormat.timeZone = TimeZone.getTimeZone("UTC")
    val parsedDate = dateTimeFormat.parse(this)!!
    return GregorianCalendar().apply {
        timeInMillis = parsedDate.time
    }
}

/**
 * Codes 1 to 6 run from best to worst. -1, 0 and any other number all give NOT_APPLICABLE.
 */
fun Int.toMessageSeverityLevel(): MessageSeverityLevel {
    return when (this) {
        -1 -> MessageSeverityLevel.NOT_APPLICABLE
        1 -> MessageSeverityLevel.GOOD
        2 -> MessageSeverityLevel.OKAY
        3 -> MessageSeverityLevel.NEEDS_IMPROVEMENT
        4 -> MessageSeverityLevel.UNSAFE
        5 -> MessageSeverityLevel.DANGEROUS
        6 -> MessageSeverityLevel.HIGHLY_DANGEROUS
        else -> MessageSeverityLevel.NOT_APPLICABLE
    }
}

/**
 * With no bounds both limits are 0. Otherwise maxAp rounds up and maxRp rounds down, so 4.2 gives
 * 5 and 4.8 gives 4.
 */
fun ApiClasses.PolicyPeriod.toRealmPolicyPeriodObject(adjustmentBounds: ApiClasses.AdjustmentPeriodBounds?) =
    PolicyPeriod(
        reviewPeriods = RealmList(*this.reviewPeriods.toRealmObjectArray()),
        periodStart = this.start.toGregorianCalendarNoMillis(),
        periodEnd = this.end.toGregorianCalendarNoMillis(),
        maxAp = adjustmentBounds?.maxAp?.let { ceil(it).toInt() } ?: 0,
        maxRp = adjustmentBounds?.maxRp?.let { floor(it).toInt() } ?: 0,
        lastUpdated = GregorianCalendar()
    )


fun ApiClasses.FeedbackResponse.toRealmPolicyObject(): Policy {
    // Read once, so every period is compared against the same instant.
    val currentTimeMillis = System.currentTimeMillis()
    val policyPeriods = this.policyPeriods.map { period ->
        // The latest bounds already in effect; null if none is
        val adjustmentBounds = this.adjustmentProfilePeriodBounds?.lastOrNull {
            it.validFrom.toGregorianCalendarNoMillis().timeInMillis <= currentTimeMillis
        }
        period.toRealmPolicyPeriodObject(adjustmentBounds)
    }.toTypedArray()

    return Policy(
        policyNumber = this.policyNumber,
        firstName = this.firstName,
        lastName = this.surname,
        mtaEndDate = this.start.toGregorianCalendarNoMillis(),
        policyPeriods = RealmList(*policyPeriods),
        lastUpdated = GregorianCalendar(),
        deviceLastSeen = this.deviceLastSeen,
        deviceId = this.deviceId,
        deviceType = this.policyDeviceType
    )
}

/**
 * Only a NullPointerException is caught, and it turns a cycle into a default Cycle() so the other
 * cycles still load. A date that fails to parse is not caught and stops the whole mapping.
 */
fun Array<ApiClasses.Cycle>.toRealmObjectArray() =
    this.map {
        try {
            parseCycleObject(it, RealmList(*it.messages.toRealmObjectArray()))
        } catch (e: NullPointerException) {
            AppLogger.logException(e)
            Cycle()
        }
    }.toTypedArray()

/**
 * The point's long field becomes lng.
 */
fun List<ApiClasses.HeatmapPoint>.toDomainType(): ArrayList<ActivityPermissionInput> =
    ArrayList(this.map {
        ActivityPermissionInput(lat = it.lat, lng = it.long)
    })

/**
 * uppercase() does not depend on the locale. Any unknown category is stored as TYPING.
 */
fun String.parseDistractedDrivingMessageCategory(): DistractedDrivingMessageCategory {
    val category = this.uppercase()
    return when (category) {
        "HANDSFREE CALL" -> DistractedDrivingMessageCategory.HANDSFREE_CALL
        "CALL" -> DistractedDrivingMessageCategory.CALL
        "TYPING" -> DistractedDrivingMessageCategory.TYPING
        else -> DistractedDrivingMessageCategory.TYPING
    }
}

fun Array<ApiClasses.ReviewPeriod>.toRealmObjectArray() =
    this.map {
        // Unlike a cycle, a finalized score or adjustment that is missing stays null here rather
        // than becoming 0.
        ReviewPeriod(
            cycles = RealmList(*it.cycles.toRealmObjectArray()),
            finalizedScore = it.finalizedBehaviourScore?.behaviourScore,
            finalizedAdjustmentDeltaCurrency = getPriceChange(
                it.finalizedAdjustmentScore?.adjustmentAmount, it.finalizedAdjustmentScore?.adjustmentType
            ),
            periodType = it.periodType,
            from = it.from.toGregorianCalendarNoMillis(),
            to = it.to.toGregorianCalendarNoMillis(),
            lastUpdated = GregorianCalendar()
        )
    }.toTypedArray()

fun Array<ApiClasses.MessageDistractedDriving>.toRealmObjectArray(): RealmList<MessageDistractedDriving>? {
    // An empty array gives null, not an empty list.
    return if (this.isEmpty()) null else RealmList(*this.map {
        MessageDistractedDriving(
            category = it.category.parseDistractedDrivingMessageCategory(),
            duration = it.duration,
            eventTimestamp = GregorianCalendar().toIsoString()
        )
    }.toTypedArray())
}
