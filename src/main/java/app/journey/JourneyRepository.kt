/*
 * Stores and queries JourneyObject records in the Realm returned by JourneysRealmModule. Writes
 * run inside executeTransaction and set fields on the passed object before storing it. Reads
 * select journeys by upload flag, bad flag, processing status, journeyId or startedAt. Upload
 * retries are counted per journey, and reaching the limit moves an unuploaded journey from the
 * pending query to the failed query.
 */
package app.journey

import app.device.DateUtils
import com.daldevo.abstractionsutils.models.JourneyObject
import com.daldevo.abstractionsutils.models.JourneyObject.ProcessingStatus
import com.daldevo.abstractionsutils.models.JourneysRealmModule
import io.realm.Realm
import io.realm.RealmResults
import io.realm.Sort
import kotlin.math.abs
import logging.AppLogger

class JourneyRepository {
    companion object {
        /**
         * A journey whose counter goes from 11 to 12 is marked bad on that increment.
         */
        private const val MAX_UPLOAD_RETRY_ATTEMPTS = 12
    }

    /**
     * The getter runs on every access, so each use calls getRealmInstance again instead of keeping
     * one instance in a field.
     */
    private val realm: Realm
        get() = JourneysRealmModule.getRealmInstance()

    /**
     * Unlike updateJourney, an omitted deviceId here writes -1 into deviceID, while the other
     * parameters default to the object's current values.
     */
    fun saveJourney(
        journeyObject: JourneyObject,
        journeyId: String = journeyObject.journeyId,
        endedAt: String = journeyObject.endedAt,
        distance: Float = journeyObject.distance,
        isUploadedOnServer: Boolean = journeyObject.uploadedOnServer,
        processingStatus: ProcessingStatus? = JourneyObject.getEnumFromStatusCode(journeyObject.processingStatus),
        isBadJourney: Boolean = journeyObject.isBadJourney,
        deviceId: Int = -1
    ) {
        // The fields are assigned inside the transaction so that changes to an object already held
        // by Realm are allowed before copyToRealm stores it.
        realm.executeTransaction {
            journeyObject.apply {
                this.journeyId = journeyId
                this.processingStatus = processingStatus?.code
                this.endedAt = endedAt
                this.uploadedOnServer = isUploadedOnServer
                this.isBadJourney = isBadJourney
                this.distance = distance
                this.deviceID = deviceId
            }
            it.copyToRealm(journeyObject)
        }
    }

    /**
     * saveJourney for callers that pass only what changes: a null or omitted journeyId or endedAt,
     * and an omitted deviceId, keep the object's current values.
     */
    fun updateJourney(
        journeyObject: JourneyObject,
        journeyId: String? = journeyObject.journeyId,
        endedAt: String? = journeyObject.endedAt,
        distance: Float = journeyObject.distance,
        uploadedOnServer: Boolean = journeyObject.uploadedOnServer,
        processingStatus: ProcessingStatus? = JourneyObject.getEnumFromStatusCode(journeyObject.processingStatus),
        isBadJourney: Boolean = journeyObject.isBadJourney,
        deviceId: Int = journeyObject.deviceID
    ) = saveJourney(
        journeyObject, journeyId ?: journeyObject.journeyId, endedAt ?: journeyObject.endedAt,
        distance, uploadedOnServer, processingStatus, isBadJourney, deviceId
    )

    /**
     * Deletes the stored journeys with the journey's startedAt; on IllegalStateException the object
     * itself is passed instead.
     */
    fun deleteJourney(journeyObject: JourneyObject) {
        try {
            realm.executeTransaction {
                val journeyResult = it.where(JourneyObject::class.java)
                    .equalTo("startedAt", journeyObject.startedAt)
                    .findAll()
                // Every stored journey with the same startedAt is removed, so duplicates sharing a
                // start time go too.
                journeyResult.deleteAllFromRealm()
            }
        } catch (e: IllegalStateException) {
            realm.executeTransaction {
                journeyObject.deleteFromRealm()
            }
        }
    }

    /**
     * These are the journeys incrementUploadCount gave up on: still not uploaded and flagged bad.
     */
    fun getFailedJourneys(): RealmResults<JourneyObject> {
        return realm.where(JourneyObject::class.java)
            .equalTo("uploadedOnServer", false)
            .equalTo("isBadJourney", true)
            .findAll()
    }

    fun getAllJourneys(): RealmResults<JourneyObject> {
        return realm.where(JourneyObject::class.java).findAll()
    }

    fun getPendingJourneys(): RealmResults<JourneyObject> {
        // Refreshing first lets the query see writes committed through other Realm instances
        // before reading.
        realm.refresh()
        return realm.where(JourneyObject::class.java)
            .equalTo("uploadedOnServer", false)
            .equalTo("isBadJourney", false)
            .findAll()
    }

    /**
     * Returns uploaded journeys whose processingStatus is anything but SCORED. The list is filled
     * inside the transaction, so the lateinit variable is set before it is returned.
     */
    fun getScoredJourneys(): List<JourneyObject> {
        lateinit var journeyList: List<JourneyObject>
        realm.executeTransaction {
            journeyList = it.where(JourneyObject::class.java)
                .equalTo("uploadedOnServer", true)
                .notEqualTo("processingStatus", ProcessingStatus.SCORED.code)
                .findAll()
        }
        return journeyList
    }

    /**
     * Only scored, uploaded journeys with a non-empty journeyId are included, sorted descending on
     * the sortBy field, which defaults to endedAt.
     */
    fun queryJourneysSorted(sortBy: String = "endedAt"): RealmResults<JourneyObject> {
        return realm.where(JourneyObject::class.java)
            .equalTo("processingStatus", ProcessingStatus.SCORED.code)
            .equalTo("uploadedOnServer", true)
            .notEqualTo("journeyId", "")
            .sort(sortBy, Sort.DESCENDING)
            .findAll()
    }

    fun findByJourneyId(journeyId: String): JourneyObject? {
        return realm.where(JourneyObject::class.java)
            .equalTo("journeyId", journeyId)
            .findFirst()
    }

    fun findByStartedAt(startedAt: String): JourneyObject? =
        realm.where(JourneyObject::class.java).equalTo("startedAt", startedAt).findFirst()

    /**
     * Returns the first journey from queryJourneysSorted whose start is within 10 of startedAt, in
     * seconds, or null if none is.
     */
    fun findByStartTime(startedAt: String): JourneyObject? {
        val journeys = queryJourneysSorted()
        // The sorted list is walked latest endedAt first, so when several journeys start within
        // the window, the latest-ending one wins. For example, a journey started 5 seconds after
        // startedAt matches, because abs makes the direction irrelevant.
        journeys.iterator().forEach {
            if (abs(DateUtils.secondsBetween(it.startedAt, startedAt)) < 10) {
                return it
            }
        }
        return null
    }

    fun getTopJourneys(count: Int): List<JourneyObject> {
        val journeys = getAllJourneys()
        // Sorts ascending by the string order of startedAt, keeps only journeys with start and end
        // points, then takes the last count. With 5 valid journeys and count 3, the three latest
        // come back oldest first. If count is larger than the list, all are returned.
        return journeys
            .sortedWith { journey, otherJourney -> journey.startedAt.compareTo(otherJourney.startedAt) }
            .filter { it.hasStartAndEndPoints() }
            .takeLast(count)
    }


    /**
     * Increase the amount of times we tried to upload this journey, and mark it as "bad" if we tried too many times.
     * @param journeyObject
     */
    fun incrementUploadCount(journeyObject: JourneyObject) {
        try {
            realm.executeTransaction {
                // The counter changes inside the transaction, and insertOrUpdate then writes the
                // object whether or not Realm already holds it.
                journeyObject.journeyUploadCounter++
                if (journeyObject.journeyUploadCounter >= MAX_UPLOAD_RETRY_ATTEMPTS) {
                    AppLogger.f("journey ${journeyObject.startedAt} marked as bad")
                    journeyObject.isBadJourney = true
                }
                it.insertOrUpdate(journeyObject)
            }
        } catch (e: IllegalStateException) {
            // Repeats the same increment and bad-journey check on the Realm fetched again through
            // the getter, but without the log line.
            realm.executeTransaction {
                journeyObject.journeyUploadCounter++
                if (journeyObject.journeyUploadCounter >= MAX_UPLOAD_RETRY_ATTEMPTS) {
                    journeyObject.isBadJourney = true
                }
                it.insertOrUpdate(journeyObject)
            }
        }
    }
}
