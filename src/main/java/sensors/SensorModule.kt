package sensors

import app.permissions.LocationServiceStarter
import app.permissions.LocationSettingsHelper
import org.koin.dsl.module

/**
 * The sensor's own definitions: the location-settings check that the beacon detector, the BLE receiver and
 * the permission screen get from the container (without an activity, as FeedbackApp builds it).
 */
val sensorModule = module {
    single<LocationServiceStarter> { LocationSettingsHelper() }
}
