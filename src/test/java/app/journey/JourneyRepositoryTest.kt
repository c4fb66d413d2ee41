/*
 * Exercises JourneyRepository over the journeys Realm: saving, finding by start time or journey
 * id, listing pending, scored and failed journeys, counting failed uploads, and deleting. Realm is
 * initialised with the application context and then emptied before every test, so journeys saved
 * in one test never appear in another. A journey changes state in two ways: saving it again with
 * an id, an upload flag and a processing status, or incrementing its upload count.
 */
package app.journey

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.daldevo.abstractionsutils.models.JourneyObject
import com.daldevo.abstractionsutils.models.JourneyObject.ProcessingStatus
import com.daldevo.abstractionsutils.models.JourneysRealmModule
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Recorded journeys kept in the SENSOR-MODULE Realm while they wait for upload and scoring. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class JourneyRepositoryTest {
    private val repository = JourneyRepository()

    @Before
    fun emptyStore() {
        // Initialising Realm comes first, before the module's instance is used to clear the store.
        Realm.init(ApplicationProvider.getApplicationContext())
        JourneysRealmModule.realmInstance.executeTransaction { it.deleteAll() }
    }

    /**
     * Builds an unsaved journey whose end time swaps "T08" for "T09". An 08:00 start therefore
     * ends at 09:00, but a start at any other hour would end at the same moment it starts.
     */
    private fun recordedJourney(startedAt: String) = JourneyObject().apply {
        this.startedAt = startedAt
        endedAt = startedAt.replace("T08", "T09")
        distance = 12.5f
    }

    @Test
    fun recordedJourneyWaitsForUploadAndIsListedOnceScored() {
        // Two journeys saved without an id or upload flag both count as pending.
        repository.saveJourney(recordedJourney("2026-03-01T08:00:00.000Z"))
        repository.saveJourney(recordedJourney("2026-03-02T08:00:00.000Z"))
        assertEquals(2, repository.getPendingJourneys().size)

        val uploaded = repository.findByStartedAt("2026-03-01T08:00:00.000Z")!!
        // Saving the found journey again with an id, the upload flag and SCORED status moves it
        // off the pending list and into the sorted list.
        repository.saveJourney(uploaded, journeyId = "J-1", isUploadedOnServer = true, processingStatus = ProcessingStatus.SCORED)

        assertEquals(listOf("2026-03-02T08:00:00.000Z"), repository.getPendingJourneys().map { it.startedAt })
        assertEquals(listOf("J-1"), repository.queryJourneysSorted().map { it.journeyId })
        // The distance set when the journey was recorded survives the second save.
        assertEquals(12.5f, repository.findByJourneyId("J-1")!!.distance)
        // A start time a few seconds off still finds the scored journey.
        assertEquals("J-1", repository.findByStartTime("2026-03-01T08:00:05.000Z")?.journeyId)
    }

    @Test
    fun journeyFailingTwelveUploadsIsMarkedBadAndCanBeDeleted() {
        val startedAt = "2026-03-03T08:00:00.000Z"
        repository.saveJourney(recordedJourney(startedAt))
        val journey = repository.findByStartedAt(startedAt)!!

        // Eleven failed uploads keep the journey off the failed list. The twelfth puts it there
        // and also takes it off the pending list.
        repeat(11) { repository.incrementUploadCount(journey) }
        assertTrue(repository.getFailedJourneys().isEmpty())
        repository.incrementUploadCount(journey)
        assertEquals(listOf(startedAt), repository.getFailedJourneys().map { it.startedAt })
        assertTrue(repository.getPendingJourneys().isEmpty())

        // Deleting the one journey leaves no journeys at all in the store.
        repository.deleteJourney(journey)
        assertTrue(repository.getAllJourneys().isEmpty())
    }
}
