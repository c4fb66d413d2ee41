package testsupport

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.impl.WorkManagerImpl
import com.daldevo.abstractionsutils.models.JourneysRealmModule
import com.quaravik.bleclient.BeaconClient
import com.daldevo.abstractionsutils.models.UserAssociationRealmModule
import com.quaravik.sensor.basedata.FeedbackAppRealmModule
import org.altbeacon.beacon.BeaconManager
import org.altbeacon.beacon.service.MonitoringStatus
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * Each test runs on a new device, as Robolectric makes each test's app data new. What outlives a test as statics of
 * the sandbox is emptied before the next application is created: the in-memory Realm stand-in's stores (on a phone,
 * files in the app's data folder), and the instances a phone has one of per process: WorkManager's (set up with the
 * configuration of the test that came first), the beacon library's BeaconManager and its monitored regions, the
 * local broadcast manager with its receivers and the sensor beacon client.
 */
class NewDevice : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        listOf(FeedbackAppRealmModule.realmInstance, JourneysRealmModule.realmInstance, UserAssociationRealmModule.realmInstance)
            .forEach { realm -> realm.use { it.executeTransaction { store -> store.deleteAll() } } }
        listOf(WorkManagerImpl::class.java to "sDelegatedInstance", WorkManagerImpl::class.java to "sDefaultInstance",
            BeaconManager::class.java to "sInstance", MonitoringStatus::class.java to "sInstance", LocalBroadcastManager::class.java to "mInstance",
            BeaconClient::class.java to "instance")
            .forEach { (type, field) -> type.getDeclaredField(field).apply { isAccessible = true }.set(null, null) }
    }
}
