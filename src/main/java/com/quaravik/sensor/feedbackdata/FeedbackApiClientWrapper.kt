/*
 * Fetches feedback from the server and converts its JSON model into the Realm model the app
 * stores. FeedbackApiClientWrapper moves each suspend call onto Dispatchers.IO and checks the
 * login state held in AuthDataSource. It then builds a fresh FeedbackApiClient against getUrl()
 * and maps the result. The top-level extension functions walk the response tree from policy to
 * policy periods, review periods, cycles and messages. Along the way they turn UTC date strings
 * into calendars, round amounts to whole numbers and map API category strings to enums.
 */
package com.quaravik.sensor.feedbackdata

import logging.AppLogger
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.GregorianCalendar
import java.util.TimeZone
import app.device.AppConfig
import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.basedata.DistractedDrivingMessageCategory
import com.quaravik.sensor.basedata.LoginManager
import com.quaravik.sensor.basedata.MessageCategory
import com.quaravik.sensor.basedata.MessageSeverityLevel
import com.quaravik.sensor.basedata.model.Cycle
import com.quaravik.sensor.basedata.model.Message
import com.quaravik.sensor.basedata.model.MessageDistractedDriving
import com.quaravik.sensor.basedata.model.Policy
import com.quaravik.sensor.basedata.model.PolicyPeriod
import com.quaravik.sensor.basedata.model.ReviewPeriod
import com.quaravik.sensor.basedata.toIsoString
import io.realm.RealmList
import java.io.IOException
import java.net.UnknownHostException
import java.util.Locale
import app.device.Preferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.roundToInt

/**
 * A literal Z with no fractional seconds; the text is read as UTC because of the time zone set
 * below.
 */
private const val ALT_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'"

/**
 * Never throws for bad input: any string that does not match ALT_DATE_FORMAT is logged and
 * replaced by a calendar holding the current time.
 */
internal fun String.toGregorianCalendarNoMillis(): GregorianCalendar {
    // A new SimpleDateFormat is made on every call, because that class is not thread-safe and
    // these conversions run on IO threads.
    val sdf = SimpleDateFormat(ALT_DATE_FORMAT, AppConfig.locale).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }
    return try {
        sdf.parse(this)?.let {
            GregorianCalendar().apply { time = it }
        } ?: throw ParseException("Date parsing returned null", 0)
    } catch (e: ParseException) {
        AppLogger.exception(e, "Failed to parse date: $this")
        GregorianCalendar()
    }
}


internal class FeedbackApiClientWrapper(
    private val feedbackUrl: String,
    private val authDataSource: AuthDataSource,
    private val loginManager: LoginManager,
    private val versionName: String,
    private val preferenceUtil: Preferences
) : FeedbackRemoteDataSource {

    /**
     * Throws IOException when logged out; otherwise it returns whatever
     * LoginManager.updatePolicyList returns, which the interface types as Any?.
     */
    override suspend fun getPolicyList() = withContext(Dispatchers.IO) {
        if (!authDataSource.isLoggedIn) {
            throw IOException("not logged in")
        }
        loginManager.updatePolicyList(
                authDataSource.authToken,
                authDataSource.emailAddress
        )
    }

    /**
     * Only maps the data: there is no login check and no network access.
     */
    override fun parseFeedbackResponseToPolicyObject(response: ApiClasses.FeedbackResponse): Policy {
        return response.toRealmPolicyObject()
    }

    /**
     * The checks run in order: logged in, view policy number, partner name, then email. The first
     * one that fails ends the call before any network access.
     */
    override suspend fun getPolicy(): Policy = withContext(Dispatchers.IO) {
        try {
            if (!authDataSource.isLoggedIn) {
                throw IOException("not logged in")
            }
            if (authDataSource.viewPolicyNumber.isEmpty()) {
                throw IOException("not completed login yet")
            }
            if (authDataSource.partnerName.isEmpty()) {
                throw IOException("partnerName not completed login yet")
            }
            if (authDataSource.viewPolicyNumber.isEmpty()) {
                throw IOException("not completed login yet")
            }
            // This throws a plain Exception, which the IOException handlers below do not catch, so
            // it reaches the caller without being logged here.
            if (authDataSource.emailAddress.isEmpty()) {
                throw Exception("email address not set")
            }
            // The policy list is refreshed before the feedback is fetched, and any exception it
            // raises stops getPolicy.
            loginManager.updatePolicyList(
                    authDataSource.authToken,
                    authDataSource.emailAddress
            )
            val feedbackResponse = FeedbackApiClient(
                    getUrl(),
                    authDataSource.authToken,
                    versionName,
                    authDataSource.partnerName
            ).getFeedback(authDataSource.viewPolicyNumber)
            setDeviceLastSeenIfNeeded(feedbackResponse.deviceLastSeen)
            val policy = feedbackResponse.toRealmPolicyObject()
            policy
        } catch (e: UnknownHostException) {
            AppLogger.logError("Error getting policy from remote $e")
            throw e
        } catch (e: IOException) {
            AppLogger.logError("Error getting policy from remote $e")
            throw e
        }
    }

    /**
     * Only the login state is checked here; the pairs come back as (Lat, Long) in the order the
     * API lists the points.
     */
    override suspend fun getHeatmap(heatmapId: Int) = withContext(Dispatchers.IO) {
        if (!authDataSource.isLoggedIn) {
            throw IOException("not logged in")
        }
        val heatmapPointsFromApi = FeedbackApiClient(
                getUrl(),
                authDataSource.authToken,
                versionName,
                authDataSource.partnerName
        ).getHeatmap(heatmapId)
        heatmapPointsFromApi.toDomainType()
    }

    private fun setDeviceLastSeenIfNeeded(deviceLastSeenFromApiResponse: String?) {
        // The sentinel string marks a value that has never been set. Once any real value is
        // stored, later responses never overwrite it, and a null from the API leaves the
        // preference unchanged.
        val localSetDeviceLastSeen = preferenceUtil.getStringPreference("com.quaravik.beacon.PREF_DEVICE_LAST_SEEN", "0000-00-00T00:00:00Z")
        if (localSetDeviceLastSeen == "0000-00-00T00:00:00Z" && deviceLastSeenFromApiResponse != null) {
            preferenceUtil.setPreference("com.quaravik.beacon.PREF_DEVICE_LAST_SEEN", deviceLastSeenFromApiResponse)
        }
    }

    /**
     * A non-empty host from AuthDataSource takes precedence over the feedbackUrl given to the
     * constructor.
     */
    private fun getUrl(): String {
        val url = if (authDataSource.host.isEmpty()) {
            feedbackUrl
        } else {
            authDataSource.host
        }
        return url
    }
}

/** The API response as the Realm policy the app stores (the demo data is read with it too). */
fun ApiClasses.FeedbackResponse.toRealmPolicyObject(): Policy {
    // Read once, so every policy period is compared against the same instant.
    val now = System.currentTimeMillis()
    return Policy(
            policyNumber = this.policyNumber,
            firstName = this.firstName,
            surname = this.surname,
            policyStartDate = this.start.toGregorianCalendarNoMillis(),
            policyPeriods = RealmList(
                    *this.policyPeriods.map { policyPeriod ->
                        // Take the last adjustment period bounds that are valid from now or earlier
                        var adjustmentPeriodBounds: ApiClasses.AdjustmentPeriodBounds? = null
                        // The array is scanned from its end, so it is assumed to be in validFrom
                        // order. For validFrom values [past A, past B, future C], B is chosen. The
                        // search does not depend on policyPeriod, so every period gets the same
                        // bounds. When the array is null or every entry is in the future, the
                        // bounds stay null. A validFrom that cannot be parsed becomes now and so
                        // is accepted.
                        this.adjustmentProfilePeriodBounds?.let { array ->
                            var i = array.size - 1
                            while (i >= 0) {
                                val validFrom = array[i].validFrom.toGregorianCalendarNoMillis()
                                if (validFrom.timeInMillis <= now) {
                                    adjustmentPeriodBounds = array[i]
                                    break
                                }
                                i -= 1
                            }
                        }
                        policyPeriod.toRealmPolicyPeriodObject(adjustmentPeriodBounds)
                    }.toTypedArray()
            ),
            lastUpdate = GregorianCalendar(),
            deviceLastSeen = deviceLastSeen,
            deviceId = this.deviceId,
            policyDeviceType = policyDeviceType ?: 2
    )
}

/**
 * Without bounds, both limits are 0. Otherwise the discount is rounded down and the extra rounded
 * up: maxRp 12.7 gives 12, and maxAp 12.2 gives 13.
 */
private fun ApiClasses.PolicyPeriod.toRealmPolicyPeriodObject(adjustmentBounds: ApiClasses.AdjustmentPeriodBounds?): PolicyPeriod {
    return PolicyPeriod(
            reviewPeriods = RealmList(
                    *this.reviewPeriods.toRealmObjectArray()
            ),
            dateFrom = this.start.toGregorianCalendarNoMillis(),
            dateTo = this.end.toGregorianCalendarNoMillis(),
            maxDiscount = if (adjustmentBounds != null) Math.floor(adjustmentBounds.maxRp).toInt() else 0,

            maxExtra = if (adjustmentBounds != null) Math.ceil(adjustmentBounds.maxAp).toInt() else 0,

            lastUpdate = GregorianCalendar()
    )
}

/**
 * score and priceChange stay null while the period has no finalized behaviour or adjustment score.
 */
private fun Array<ApiClasses.ReviewPeriod>.toRealmObjectArray(): Array<ReviewPeriod> {
    return this.map { reviewPeriod ->
        com.quaravik.sensor.basedata.model.ReviewPeriod(
                cycles = RealmList(
                        *reviewPeriod.cycles.toRealmObjectArray()
                ),
                score = reviewPeriod.finalizedBehaviourScore?.behaviourScore,
                priceChange = getPriceChange(
                        amount = reviewPeriod.finalizedAdjustmentScore?.adjustmentAmount,
                        type = reviewPeriod.finalizedAdjustmentScore?.adjustmentType
                ),
                periodType = reviewPeriod.periodType,
                dateFrom = reviewPeriod.from.toGregorianCalendarNoMillis(),
                dateTo = reviewPeriod.to.toGregorianCalendarNoMillis(),

                lastUpdate = GregorianCalendar()
        )
    }.toTypedArray()
}

/**
 * A cycle that throws while it is being converted is logged and dropped rather than failing the
 * whole policy, so there can be fewer stored cycles than the API sent.
 */
private fun Array<ApiClasses.Cycle>.toRealmObjectArray(): Array<Cycle> {
    return this.mapNotNull { apiCycle ->
        try {
            val realmMessagesList = RealmList(*apiCycle.messages.toRealmObjectArray())
            parseCycleObject(apiCycle, realmMessagesList)
        } catch (e: Exception) {
            AppLogger.logException(e, "Error parsing cycle object")
            null
        }
    }.toTypedArray()
}

private fun parseCycleObject(apiCycle: ApiClasses.Cycle, messages: RealmList<Message>): Cycle {
    // A cycle holding nothing but a single WARNING message is not scored
    val isWarningCycle = (messages.size == 1 && messages[0]?.category == "WARNING")

    // With no API score, the raw cycle is logged and 0 is used. A warning cycle replaces either
    // value with -1 below, while a cycle with two messages, one of them WARNING, keeps its normal
    // score.
    val cycleScore = if (apiCycle.score == null) {
        AppLogger.logMessage("apiCycle: $apiCycle")
        0
    } else {
        apiCycle.score.behaviourScore
    }
    // A null result, meaning no adjustment, is stored as 0 in the Cycle below. milesDriven is
    // rounded half up, so 2.5 becomes 3.
    val priceChange = getPriceChange(apiCycle.adjustment?.adjustmentAmount, apiCycle.adjustment?.adjustmentType)

    return Cycle(
            messages = messages,
            distractedDrivingMessages = apiCycle.distractedDrivingMessages.toRealmObjectArray(),
            score = if (isWarningCycle) -1 else cycleScore,
            priceChange = priceChange ?: 0,
            milesDriven = apiCycle.milesDriven.roundToInt(),
            dateFrom = apiCycle.from.toGregorianCalendarNoMillis(),
            dateTo = apiCycle.to.toGregorianCalendarNoMillis(),
            released = apiCycle.released.toGregorianCalendarNoMillis(),
            lastUpdate = GregorianCalendar()
    )
}

/**
 * Category text and numeric level go through parseMessageCategory and toMessageSeverityLevel,
 * which never throw and fall back to defaults for unknown values.
 */
private fun Array<ApiClasses.Message>.toRealmObjectArray(): Array<Message> {
    return this.map { message ->
        com.quaravik.sensor.basedata.model.Message(
                id = message.id,
                category = parseMessageCategory(message.category),
                severityLevel = message.categoryLevel.toMessageSeverityLevel(),
                messageText = message.value,
                isHeatmapAvailable = message.isHeatmapAvailable,
                lastUpdate = GregorianCalendar()
        )
    }.toTypedArray()
}

/**
 * Unlike the other converters, this one returns a RealmList directly and stamps lastUpdate as an
 * ISO string rather than a calendar. Empty input gives an empty list.
 */
private fun Array<ApiClasses.MessageDistractedDriving>.toRealmObjectArray(): RealmList<MessageDistractedDriving> {
    val realmObjectArray = RealmList<MessageDistractedDriving>()
    if (this.isNotEmpty()) {
        realmObjectArray.addAll(this.map { distractedDrivingMessage ->
            MessageDistractedDriving(
                    type = parseDistractedDrivingMessageCategory(distractedDrivingMessage.category),
                    duration = distractedDrivingMessage.duration,
                    lastUpdate = GregorianCalendar().toIsoString()
            )
        })
    }
    return realmObjectArray
}


/**
 * A null amount gives null whatever the type. For type "RP" the amount is rounded down and
 * negated, so 3.6 gives -3. Every other type, null included, is rounded up, so 3.2 gives 4.
 */
private fun getPriceChange(amount: Double?, type: String?): Int? {
    return when {
        amount == null -> null
        type == "RP" -> -Math.floor(amount).toInt()
        else -> Math.ceil(amount).toInt()
    }
}

/**
 * Matching ignores case through uppercase(Locale.ROOT), so the device language cannot change the
 * result. "HARSH CORNERING" maps to CORNERING, and any unknown text maps to SPEED.
 */
private fun parseMessageCategory(apiMessageCategory: String): MessageCategory {
    return when (apiMessageCategory.uppercase(Locale.ROOT)) {
        "STRIKE" -> return MessageCategory.STRIKE
        "SPEED" -> return MessageCategory.SPEED
        "BRAKING" -> return MessageCategory.BRAKING
        "HARSH CORNERING" -> return MessageCategory.CORNERING
        "WARNING" -> return MessageCategory.WARNING
        "ACCELERATING" -> return MessageCategory.ACCELERATION
        else -> return MessageCategory.SPEED
    }
}

/**
 * Matching ignores case in the same way, and any unknown category maps to TYPING.
 */
private fun parseDistractedDrivingMessageCategory(apiDistractedDrivingMessageCategory: String): DistractedDrivingMessageCategory {
    return when (apiDistractedDrivingMessageCategory.uppercase(Locale.ROOT)) {
        "CALL" -> DistractedDrivingMessageCategory.CALL
        "HANDSFREE CALL" -> DistractedDrivingMessageCategory.HANDSFREE_CALL
        "TYPING" -> DistractedDrivingMessageCategory.TYPING
        else -> DistractedDrivingMessageCategory.TYPING
    }
}

private fun List<ApiClasses.HeatmapPoint>.toDomainType(): ArrayList<Pair<Double, Double>> {
    return this.map { heatmapPointFromApi ->
        Pair(
                heatmapPointFromApi.Lat,
                heatmapPointFromApi.Long
        )
    }.toCollection(ArrayList())
}

/**
 * Codes 1 to 6 map to increasing severity; -1 and any other value, such as 0 or 7, give
 * NOT_APPLICABLE.
 */
private fun Int.toMessageSeverityLevel(): MessageSeverityLevel {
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
