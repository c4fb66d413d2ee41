package start

import androidx.work.NetworkType
import androidx.work.WorkManager
import com.quaravik.sensor.basedata.AuthDataSource
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext

/**
 * J24 from the program's start: logged in, with the device registered, FeedbackApp and the login have the periodic work
 * registered under the code's tags, the heartbeat on an unmetered network. (What each worker does: HeartbeatTest, LogJobsTest.)
 */
@RunWith(testsupport.AppRunner::class)
class ScheduledWorkFromStartTest {
    private val start = AppStart("ann")

    @After
    fun stop() = start.stop()

    @Test
    fun periodicWorkIsRegisteredUnderTheCodesTags() {
        start.phoneReady().launch()
        val auth = GlobalContext.get().get<AuthDataSource>()
        waitFor { auth.hasValidDeviceId }
        val work = WorkManager.getInstance(start.app)
        val tags = listOf("send_logfile", "logfile", "otherdrivers", "beacon", "heartbeatfallback", "heartbeat").map { "com.quaravik.sensor.$it" }
        val periodic = tags.associateWith { tag -> work.getWorkInfosForUniqueWork(tag).get().single { !it.state.isFinished } }
        assertTrue(periodic.all { (tag, info) -> info.periodicityInfo != null && tag in info.tags })
        assertEquals(NetworkType.UNMETERED, periodic.getValue("com.quaravik.sensor.heartbeat").constraints.requiredNetworkType)
    }
}
